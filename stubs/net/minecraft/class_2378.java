// Stand-in for Minecraft's Registry (intermediary class_2378): values registered under ids, in
// registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // Registration stays open at any time here; Minecraft's registries refuse new entries once
        // frozen.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    @Nullable
    public class_2960 method_10221(T value) { return ids.get(value); }

    @Nullable
    public T method_10223(@Nullable class_2960 id) { return byId.get(id); }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    public Set<class_2960> method_10235() { return byId.keySet(); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
