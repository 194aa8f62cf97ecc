// The start: does the host's part (Forge and the maid mod loading the mod), then runs a maid with the mining task.
package example;

import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.mojang.authlib.GameProfile;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.TaskMaidMining;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every method here is static and works on one cached Host, so callers in the same JVM share a
 * single server, client and player, and the maid positions and settings that one caller leaves
 * behind.
 */
public final class MiningExample {

    /** What the host built: the mod bus, the server with its levels, the player on both sides, and the commands. */
    public record Host(IEventBus modBus, MinecraftServer server, ServerLevel overworld, ServerPlayer player,
            Minecraft client, Commands commands, RegisterKeyMappingsEvent keyMappings,
            BuildCreativeModeTabContentsEvent toolsTab) {
    }

    /**
     * Null until the first start() finishes; start() is synchronized, so two threads racing on the
     * first call still end up with one Host.
     */
    private static Host host;

    private MiningExample() {
    }

    /** Loads the mod once, as Forge and the maid mod do, with a single-player server and client. */
    public static synchronized Host start() {
        // Later calls return the cached Host without loading anything again; tests that each call
        // start() in a field initializer all get the same instance.
        if (host != null) {
            return host;
        }
        // Forge: build the mod, subscribe its event-bus subscribers, post the mod-bus set-up events.
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        // The mod is built before any event is posted, so anything it attaches to the context's
        // mod bus sees every set-up event below.
        new MaidMiningMastery(context);
        // The mod id comes from the @Mod annotation on the main class and is used to pick out that
        // mod's subscriber classes.
        String modId = MaidMiningMastery.class.getAnnotation(Mod.class).value();
        for (Class<?> subscriber : subscribers(modId)) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is registered only when its annotation's dist list includes the running
            // dist; a class marked for the client alone is skipped on a dedicated server.
            if (Arrays.asList(info.value()).contains(FMLEnvironment.dist)) {
                // The annotation names which bus to use, and the class itself is registered there,
                // so its static handlers are the listeners.
                info.bus().bus().get().register(subscriber);
            }
        }
        IEventBus modBus = context.getModEventBus();
        // Registration goes first so the registered objects exist by the time the set-up, key
        // mapping and creative tab events run.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
        // The key mapping event and the tab event are kept in locals and stored in the Host so
        // tests can read back what the mod added to them.
        modBus.post(keyMappings);
        BuildCreativeModeTabContentsEvent toolsTab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_);
        modBus.post(toolsTab);

        // The maid mod: find the @LittleMaidExtension classes and call them.
        TouhouLittleMaid.loadExtensions();

        // The integrated server: three levels, the commands, one player.
        MinecraftServer server = new MinecraftServer();
        // Only the overworld is kept in the Host; the nether and end are still added so code can
        // look them up by key from the server, as MiningDebugCommandTest does.
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(overworld);
        server.addLevel(new ServerLevel(server, Level.NETHER));
        server.addLevel(new ServerLevel(server, Level.END));
        // The server is published through the Forge hooks before the commands and the player are
        // made, so code that asks the hooks for the current server finds it from here on.
        ServerLifecycleHooks.setCurrentServer(server);
        Commands commands = new Commands();
        // The mod's command handlers add to this dispatcher through the Forge bus post; StartTest
        // then finds the "mm" and "MM" nodes in it.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        // One profile with a random UUID is shared by the server player and the client's local
        // player, so both sides stand for the same player.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        player.m_6034_(0.5, 65, 0.5);
        server.m_6846_().add(player);
        overworld.m_7967_(player);

        // The client of the same game.
        Minecraft client = new Minecraft();
        // The client level is built on the same overworld object the server ticks, so a block
        // change made on one side shows on the other.
        ClientLevel clientLevel = new ClientLevel(overworld);
        client.logIn(clientLevel, new LocalPlayer(clientLevel, profile));

        // The Host is cached only after every step has succeeded; if any step throws, host stays
        // null and the next call starts over from the beginning.
        host = new Host(modBus, server, overworld, player, client, commands, keyMappings, toolsTab);
        return host;
    }

    /** The classes of the loaded mod that carry @Mod.EventBusSubscriber for its mod id. */
    private static List<Class<?>> subscribers(String modId) {
        List<Class<?>> found = new ArrayList<>();
        try {
            // The scan walks the filesystem under the mod's code source, so classes are found only
            // when they sit as separate .class files below a directory.
            Path root = Path.of(MaidMiningMastery.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // A relative path becomes a dotted name; for example com/renlatro/x/Foo.class
                    // becomes com.renlatro.x.Foo.class, and the six characters of ".class" are cut
                    // off below.
                    String name = root.relativize(file).toString().replace('/', '.');
                    if (!name.endsWith(".class")) {
                        continue;
                    }
                    // Passing false loads the class without running its static initializers, so
                    // reading the annotation has no side effects; nested classes such as Foo$Bar
                    // are checked as well.
                    Class<?> cls = Class.forName(name.substring(0, name.length() - 6), false,
                            MiningExample.class.getClassLoader());
                    Mod.EventBusSubscriber info = cls.getAnnotation(Mod.EventBusSubscriber.class);
                    // Classes without the annotation, or with it set for another mod id, are left
                    // out.
                    if (info != null && info.modid().equals(modId)) {
                        found.add(cls);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            // Any failure during the scan is rethrown unchecked, so start() fails and host stays
            // null.
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return found;
    }

    /** A maid owned by the host's player, standing at the position, with the mining task and an iron pickaxe. */
    public static EntityMaid miningMaid(Host host, BlockPos at) {
        EntityMaid maid = new EntityMaid(host.overworld());
        maid.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        maid.m_21828_(host.player());
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        host.overworld().m_7967_(maid);
        // The lookup throws NoSuchElementException when no task has TaskMaidMining.UID, so start()
        // must have loaded the maid extensions first; the task is set after the maid has been
        // added to the level.
        maid.setTask(TaskManager.findTask(TaskMaidMining.UID).orElseThrow());
        return maid;
    }

    public static void main(String[] args) {
        Host host = start();
        ServerLevel level = host.overworld();
        // A small world: a stone slab with ores set in it, the maid standing on top.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                for (int y = 60; y <= 63; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
                }
            }
        }
        // Each ore position lies inside the slab (y 61 to 63), and the maid is placed at y 64, one
        // block above its top layer.
        List<BlockPos> ores = List.of(new BlockPos(3, 63, 1), new BlockPos(-2, 62, 4), new BlockPos(1, 61, -3));
        Block[] kinds = {Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE};
        // Positions and kinds are paired by index, so the two lists must stay the same length.
        for (int i = 0; i < ores.size(); i++) {
            level.m_7731_(ores.get(i), kinds[i].m_49966_(), 3);
        }
        EntityMaid maid = miningMaid(host, new BlockPos(0, 64, 0));
        System.out.println("A maid with the task '" + maid.getTask().getName().getString() + "' stands at "
                + maid.m_20183_() + " among " + ores.size() + " ores.");

        List<BlockPos> left = new ArrayList<>(ores);
        // The run is capped at 2400 server ticks and stops early once every ore is gone; the
        // number printed for an ore is the first tick after which its check passed.
        for (int tick = 1; tick <= 2400 && !left.isEmpty(); tick++) {
            host.server().tick();
            // The loop walks a copy because it removes from left while iterating; removing from
            // the list being iterated would throw ConcurrentModificationException.
            for (BlockPos ore : List.copyOf(left)) {
                if (level.m_8055_(ore).m_60795_()) {
                    left.remove(ore);
                    System.out.println("tick " + tick + ": she mined the ore at " + ore);
                }
            }
        }
        // When the cap is reached first, the positions of the ores still in place are printed.
        System.out.println(left.isEmpty() ? "All ores mined." : "Ores left: " + left);
        System.out.println("Her inventory:");
        for (int i = 0; i < maid.getAvailableInv(true).getSlots(); i++) {
            ItemStack stack = maid.getAvailableInv(true).getStackInSlot(i);
            // Slots whose stack passes this check are skipped, so the listing shows only the slots
            // this check lets through.
            if (!stack.m_41619_()) {
                System.out.println("  " + stack.m_41613_() + " x " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
            }
        }
    }
}
