// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): a registry that answers its
// default entry (air) for an unknown id.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String defaultId) {
        this.defaultId = new class_2960("minecraft", defaultId);
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override
    public T method_10223(@Nullable class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }
}
