// Stand-in for Minecraft's Block (intermediary class_2248): builds its states from the properties
// the subclass adds in appendProperties, before the subclass constructor sets the default state.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 implements class_1935 {
    /** The block item of each block, filled as block items are made. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new IdentityHashMap<>();

    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        method_9590(field_10647.method_11664());
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    public class_2689<class_2248, class_2680> method_9595() {
        return field_10647;
    }

    @Nullable
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564();
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.method_1081(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    @Override
    public class_1792 method_8389() {
        return BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162);
    }

    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        // A '/' in the id path stays as it is here; Minecraft turns it into '.' in the key.
        return "block." + id.method_12836() + "." + id.method_12832();
    }

    public class_5250 method_9518() {
        return class_2561.method_43471(method_9539());
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
