package example; public class MiningExample { public static void main(String[] a){} }
