// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server,
// with an operator level; it opens screens on its client.
package net.minecraft;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;
import standin.Connection;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 field_13987 = new class_3244();
    private int permissionLevel;
    private int screenHandlerSyncId;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
    }

    public MinecraftServer method_5682() { return server; }

    public class_3218 method_51469() { return (class_3218) world; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel);
    }

    /**
     * Makes the server handler and sends the client what it needs to build its own: the handler
     * type, sync id, title and, for an extended factory, the opening data it writes.
     */
    public OptionalInt method_17355(@Nullable class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        int syncId = screenHandlerSyncId;
        class_1703 handler = factory.createMenu(syncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        class_2540 buf = PacketByteBufs.create();
        if (factory instanceof ExtendedScreenHandlerFactory extended) extended.writeScreenOpeningData(this, buf);
        class_3917<?> type = handler.method_17358();
        class_2561 title = factory.method_5476();
        Connection.sendToClient(this, () -> class_746.openOnClient(type, syncId, title, buf));
        return OptionalInt.of(syncId);
    }

    /** Closes the open handler here and the screen on the client. */
    @Override
    public void method_7346() {
        closeHandler();
        Connection.sendToClient(this, class_746::closeOnClient);
    }

    /** Closes the open handler on the server only, as when the client closed its screen. */
    public void closeHandler() {
        super.method_7346();
    }

    /** A player tick: age, held items' inventoryTick, and closing a handler the player may no longer use. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) method_7346();
    }
}
