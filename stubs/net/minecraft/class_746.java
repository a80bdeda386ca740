// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the client's player. In
// the stand-in host it shares its server player's inventory instead of receiving copies.
package net.minecraft;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import standin.Connection;

public class class_746 extends class_1657 {
    private final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_5820());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public class_1661 method_31548() { return serverPlayer.method_31548(); }

    @Override
    public boolean method_5715() { return serverPlayer.method_5715(); }

    @Override
    public class_2338 method_24515() { return serverPlayer.method_24515(); }

    /** Messages shown on the client land with those the server sent, where the host reads them. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) { serverPlayer.method_7353(message, overlay); }

    /** Closes the screen here and tells the server to close its handler. */
    @Override
    public void method_7346() {
        closeOnClient();
        Connection.sendToServer(serverPlayer::closeHandler);
    }

    /** The client side of opening a screen: builds the handler from the opening data, then the screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void openOnClient(class_3917<?> type, int syncId, class_2561 title, class_2540 buf) {
        class_746 player = class_310.method_1551().field_1724;
        if (!(type instanceof ExtendedScreenHandlerType<?> extended)) return;
        class_1703 handler = extended.create(syncId, player.method_31548(), buf.copy());
        player.field_7512 = handler;
        class_3929.open((class_3917) type, handler, title);
    }

    static void closeOnClient() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) client.field_1724.field_7512 = client.field_1724.field_7498;
        client.method_1507(null);
    }
}
