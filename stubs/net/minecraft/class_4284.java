// Stand-in for Minecraft's DataFixTypes (intermediary class_4284): passed as null by the mod.
package net.minecraft;

public enum class_4284 {
    field_19212
}
