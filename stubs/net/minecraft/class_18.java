// Stand-in for Minecraft's PersistentState (intermediary class_18): world data that is written
// through writeNbt when marked dirty and read back by its own loader.
package net.minecraft;

import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        method_78(true);
    }

    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean method_79() {
        return dirty;
    }

    /** How a state is made new and loaded from NBT (the 1.20.2 form). */
    public record class_8645<T extends class_18>(Supplier<T> constructor, Function<class_2487, T> deserializer,
                                                  @Nullable class_4284 type) {
    }
}
