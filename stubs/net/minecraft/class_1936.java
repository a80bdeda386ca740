// Stand-in for Minecraft's WorldAccess (intermediary class_1936): block access plus scheduled ticks.
package net.minecraft;

public interface class_1936 extends class_1922 {
    void method_39280(class_2338 pos, class_2248 block, int delay, class_1953 priority);

    default void method_39279(class_2338 pos, class_2248 block, int delay) {
        method_39280(pos, block, delay, class_1953.field_9314);
    }
}
