// Stand-in for Minecraft's BlockEntityType (intermediary class_2591): one kind of block entity,
// registered under an id.
package net.minecraft;

public class class_2591<T extends class_2586> {
}
