// Stand-in for Minecraft's Slot (intermediary class_1735): one inventory slot shown on a screen.
package net.minecraft;

public class class_1735 {
    public class_1735(class_1263 inventory, int index, int x, int y) {
    }
}
