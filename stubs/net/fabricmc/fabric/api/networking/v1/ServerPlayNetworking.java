// Stand-in for Fabric API's ServerPlayNetworking: server receivers by channel id, and sending to a
// player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;
import standin.Connection;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> receivers = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return receivers.putIfAbsent(channel, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return receivers.keySet();
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        // Copies the readable bytes now, so later changes to buf never reach the client.
        class_2540 copy = buf.copy();
        Connection.sendToClient(player, () -> ClientPlayNetworking.receive(channel, copy));
    }

    /** A packet from the player's client arrives; an unknown channel is ignored. */
    public static void receive(class_3222 player, class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = receivers.get(channel);
        if (handler != null) {
            // The handler runs at once on the caller's thread, not on a network thread as in
            // Fabric.
            handler.receive(player.method_5682(), player, player.field_13987, buf, (id, b) -> send(player, id, b));
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
