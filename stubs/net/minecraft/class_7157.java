// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): only passed to command registration callbacks.
package net.minecraft;

public class class_7157 {
}
