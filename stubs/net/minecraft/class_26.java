// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): loads saved states by
// name from the world's storage and writes the dirty ones back on save.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_2487> storage;
    private final Map<String, class_18> loaded = new HashMap<>();

    /** storage holds each saved state's file content by name and outlives the server. */
    public class_26(Map<String, class_2487> storage) {
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 file = storage.get(id);
            state = file != null ? readFunction.apply(file.method_10562("data").method_10553()) : supplier.get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        return method_17924(type.deserializer(), type.constructor(), id);
    }

    public void method_125() {
        loaded.forEach((id, state) -> {
            if (state.method_79()) {
                class_2487 file = new class_2487();
                file.method_10566("data", state.method_75(new class_2487()));
                file.method_10569("DataVersion", 3465);
                storage.put(id, file);
                state.method_78(false);
            }
        });
    }
}
