// Stand-in for Minecraft's World (intermediary class_1937): block states and block entities by
// position. Placing a block with an entity creates the entity; replacing the block drops it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));

    public final boolean field_9236;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<String> sounds = new ArrayList<>();
    private final List<class_1542> items = new ArrayList<>();
    private final class_5819 random = new class_5819();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        class_2586 be = blockEntities.get(pos);
        // As in the game, a block that has an entity but lost it gets a new one when it is asked for.
        class_2680 state = method_8320(pos);
        if (be == null && state.method_31709()) {
            be = ((class_2343) state.method_26204()).method_10123(pos, state);
            if (be != null) method_8438(be);
        }
        return be;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_27852(class_2246.field_10124)) states.remove(pos);
        else states.put(pos, state);
        boolean sameBlock = old.method_26204() == state.method_26204();
        if (!sameBlock) method_8544(pos);
        if (!field_9236) state.method_26204().method_9615(state, this, pos, old, false);
        if (state.method_31709()) {
            class_2586 be = blockEntities.get(pos);
            if (be == null) {
                be = ((class_2343) state.method_26204()).method_10123(pos, state);
                if (be != null) method_8438(be);
            } else {
                be.method_31664(state);
            }
        }
        // Only flag bit 2 is looked at: bit 1 brings no neighbor updates, and the old block's
        // state-replaced callback is never run, though Minecraft does both.
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        return true;
    }

    public void method_8438(class_2586 be) {
        be.method_31662(this);
        blockEntities.put(be.method_11016(), be);
    }

    public void method_8544(class_2338 pos) {
        blockEntities.remove(pos);
    }

    /** Every block entity in the world. */
    public Collection<class_2586> blockEntities() {
        return blockEntities.values();
    }

    /** Item entities lying in the world, as dropped. */
    public List<class_1542> items() {
        return items;
    }

    /** Sounds played, as "sound id@x,y,z". */
    public List<String> sounds() {
        return sounds;
    }

    public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Volume, pitch, category and the excluded player are ignored; Minecraft's server plays
        // the sound to nearby players instead of recording it.
        sounds.add(sound.method_14833() + "@" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260());
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    public void method_8452(class_2338 pos, class_2248 block) {
    }

    @Nullable
    public abstract MinecraftServer method_8503();

    public boolean method_8608() {
        return field_9236;
    }

    public class_5819 method_8409() {
        return random;
    }
}
