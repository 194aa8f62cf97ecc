// Stand-in for Minecraft 1.20.1's RelativeMovement (host stub, not the real game code).
package net.minecraft.world.entity;

public enum RelativeMovement { }
