// Stand-in for Minecraft's BlockView (intermediary class_1922): read access to blocks.
package net.minecraft;

public interface class_1922 {
}
