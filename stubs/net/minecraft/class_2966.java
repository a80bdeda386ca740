// Stand-in for Minecraft's Bootstrap (intermediary class_2966): registers the vanilla blocks and
// items the host offers before any mod runs.
package net.minecraft;

public class class_2966 {
    private static boolean initialized;

    public static void method_12851() {
        if (initialized) return;
        initialized = true;
        class_1802.field_8162.hashCode();
    }
}
