// Stand-in for Minecraft's NbtOps (intermediary class_2509): the NBT data format for codecs.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {
    }
}
