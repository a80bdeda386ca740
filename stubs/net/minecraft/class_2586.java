// Stand-in for Minecraft's BlockEntity (intermediary class_2586): data kept at a block, saved to and
// loaded from NBT.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2586 {
    private final class_2591<?> type;
    @Nullable
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.cachedState = state;
    }

    protected void method_11007(class_2487 nbt) {
    }

    public void method_11014(class_2487 nbt) {
    }

    public class_2487 method_38242() {
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    /** The saved data with the type id and the position. */
    public class_2487 method_38244() {
        class_2487 nbt = method_38242();
        // No null check on the id; Minecraft throws a RuntimeException for an unregistered type.
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    public class_2487 method_16887() {
        return new class_2487();
    }

    @Nullable
    public class_2596<class_2602> method_38235() {
        return null;
    }

    public class_2680 method_11010() { return cachedState; }

    public void method_31664(class_2680 state) { this.cachedState = state; }

    public class_2338 method_11016() { return field_11867; }

    public class_2591<?> method_11017() { return type; }

    public void method_31662(class_1937 world) { this.field_11863 = world; }

    /**
     * Empty here; Minecraft marks the chunk for saving and updates nearby comparators.
     */
    public void method_5431() {
    }
}
