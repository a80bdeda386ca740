// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the server or client half of an
// open screen, with its type and cursor stack.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    @Nullable
    private final class_3917<?> type;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(@Nullable class_3917<?> type, int syncId) {
        this.type = type;
    }

    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        return slot;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public void method_7595(class_1657 player) {
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }
}
