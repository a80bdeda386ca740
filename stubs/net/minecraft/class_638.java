// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's view of the world; in
// the stand-in host it reads the server world's blocks directly.
package net.minecraft;

import java.util.Collection;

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

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return server.method_8321(pos);
    }

    @Override
    public Collection<class_2586> blockEntities() {
        return server.blockEntities();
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
