// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with property values.
// CODEC turns a state into NBT {Name, Properties} and back.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2680 extends class_4970.class_4971 {
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2680 state) {
            // Ignores ops and always builds NBT, unlike Minecraft's codec, which writes in
            // whatever format the ops give.
            class_2487 nbt = new class_2487();
            nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
            if (!state.method_11656().isEmpty()) {
                class_2487 props = new class_2487();
                state.method_11656().forEach((p, v) -> props.method_10582(p.method_11899(), name(p, v)));
                nbt.method_10566("Properties", props);
            }
            return DataResult.success((T) nbt);
        }

        @Override
        public <T> DataResult<class_2680> parse(DynamicOps<T> ops, T input) {
            // Accepts only an NBT compound whatever the ops, while Minecraft's codec reads any
            // format its ops read.
            if (!(input instanceof class_2487 nbt) || !nbt.method_10573("Name", 8)) {
                return DataResult.error(() -> "Not a block state: " + input);
            }
            class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
            if (id == null || !class_7923.field_41175.method_10250(id)) {
                return DataResult.error(() -> "Unknown block: " + nbt.method_10558("Name"));
            }
            class_2248 block = class_7923.field_41175.method_10223(id);
            class_2680 state = block.method_9564();
            class_2487 props = nbt.method_10562("Properties");
            for (String key : props.method_10541()) {
                class_2769<?> property = block.method_9595().method_11663(key);
                if (property == null) return DataResult.error(() -> "Unknown property " + key + " of " + id);
                Optional<? extends Comparable<?>> value = property.method_11900(props.method_10558(key));
                if (value.isEmpty()) return DataResult.error(() -> "Bad value for " + key + " of " + id);
                state = state.withValue(property, value.get());
            }
            return DataResult.success(state);
        }
    };

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> manager) {
        super(block, values, manager);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    class_2680 withValue(class_2769<?> property, Comparable<?> value) {
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>(method_11656());
        values.put(property, value);
        return manager.state(values);
    }
}
