// Stand-in for Minecraft's AbstractBlock (intermediary class_4970): the block callbacks the host
// calls, with vanilla's defaults, its Settings and the shared state base class.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
    /**
     * The settings are ignored, so no block keeps strength, sounds or other settings; Minecraft's
     * AbstractBlock stores many values from them.
     */
    protected class_4970(class_2251 settings) {
    }

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        // The codec encodes nothing and always builds the block from fresh default settings;
        // Minecraft's codec helper reads and writes the block's settings as a field.
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    protected MapCodec<? extends class_2248> method_53969() {
        // Minecraft declares this method abstract, so each block supplies its own codec; here the
        // default is a unit codec that always yields this same block instance.
        class_2248 self = (class_2248) this;
        return MapCodec.unit(() -> self);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public boolean method_9506(class_2680 state) {
        return false;
    }

    public int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        return 0;
    }

    public int method_9603(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
        return 0;
    }

    /** Block settings (strength, tool needed); nothing in the host reads them, so none are kept. */
    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9632(float strength) {
            return this;
        }

        public class_2251 method_29292() {
            return this;
        }
    }

    /** A block with its property values; the shared object for those values. */
    public abstract static class class_4971 {
        private final class_2248 block;
        private final Map<class_2769<?>, Comparable<?>> values;
        protected final class_2689<class_2248, class_2680> manager;

        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> manager) {
            this.block = block;
            this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            this.manager = manager;
        }

        public class_2248 method_26204() {
            return block;
        }

        public boolean method_27852(class_2248 other) {
            return block == other;
        }

        public Map<class_2769<?>, Comparable<?>> method_11656() {
            return values;
        }

        public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
            }
            return property.method_11902().cast(value);
        }

        public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
            if (!values.containsKey(property)) {
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
            }
            if (!property.method_11898().contains(value)) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
            }
            Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
            changed.put(property, value);
            return manager.state(changed);
        }

        public boolean method_31709() {
            return block instanceof class_2343;
        }

        public class_1269 method_26174(class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
            return block.method_9534((class_2680) this, world, hit.method_17777(), player, hand, hit);
        }

        /** getWeakRedstonePower: the power this state gives toward a neighbour, as redstone reads it. */
        public int method_26195(class_1922 world, class_2338 pos, class_2350 direction) {
            return block.method_9603((class_2680) this, world, pos, direction);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(block.toString());
            if (!values.isEmpty()) {
                sb.append('[');
                values.forEach((p, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(p.method_11899()).append('=').append(v instanceof class_3542 s ? s.method_15434() : v));
                sb.append(']');
            }
            return sb.toString();
        }
    }
}
