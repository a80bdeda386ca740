// Stand-in for Minecraft's Selectable (intermediary class_6379): a widget the narrator can describe; narration is a no-op here.
package net.minecraft;

public interface class_6379 {
    default void method_37020(class_6382 builder) {
    }
}
