// Stand-in for Minecraft's RegistryKey (intermediary class_5321): names a world.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    @Override
    public String toString() { return "ResourceKey[" + value + "]"; }
}
