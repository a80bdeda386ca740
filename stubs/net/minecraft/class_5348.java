// Stand-in for Minecraft's StringVisitable (intermediary class_5348): text that has a plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}
