// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's view of the world; in
// the stand-in host it reads the server world's block states directly, but keeps its own copies of
// the block entities, built and updated only from what the server sends.
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_638 extends class_1937 {
    private final class_3218 server;

    public class_638(class_3218 server) {
        super(true);
        this.server = server;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return server.method_8320(pos);
    }

    /** The server world whose blocks this client sees. */
    public class_3218 server() {
        return server;
    }

    /** A block entity appeared on the server: its copy is built from its initial chunk data. */
    public void load(class_2586 be) {
        class_2680 state = be.method_11010();
        class_2586 copy = ((class_2343) state.method_26204()).method_10123(be.method_11016(), state);
        if (copy == null) return;
        class_2487 nbt = be.method_16887();
        if (!nbt.method_33133()) copy.method_11014(nbt);
        method_8438(copy);
    }

    /** A block update: the copy takes the new state, then the data of the update packet, if one was sent. */
    public void update(class_2338 pos, class_2680 state, @Nullable class_2596<?> packet) {
        class_2586 copy = method_8321(pos);
        if (copy == null) return;
        copy.method_31664(state);
        if (packet instanceof class_2622 update && !update.method_11290().method_33133()) copy.method_11014(update.method_11290());
    }

    @Override
    public void method_39280(class_2338 pos, class_2248 block, int delay, class_1953 priority) {
    }

    @Override
    @Nullable
    public MinecraftServer method_8503() {
        return null;
    }
}
