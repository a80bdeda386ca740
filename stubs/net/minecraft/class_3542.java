// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542): an enum value's name in
// block states.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
