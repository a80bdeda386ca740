// Stand-in for Fabric API's ClientPlayNetworking: client receivers by channel id, and sending to
// the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import standin.Connection;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> receivers = new HashMap<>();
    /**
     * Each received packet gets this one shared handler object, where Fabric passes the client's
     * live network handler.
     */
    private static final class_634 networkHandler = new class_634();

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return receivers.putIfAbsent(channel, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return receivers.keySet();
    }

    public static void send(class_2960 channel, class_2540 buf) {
        class_2540 copy = buf.copy();
        Connection.sendToServer(() -> ServerPlayNetworking.receive(Connection.clientPlayer(), channel, copy));
    }

    /** A packet from the server arrives; an unknown channel is ignored. */
    public static void receive(class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = receivers.get(channel);
        if (handler != null) {
            handler.receive(class_310.method_1551(), networkHandler, buf, ClientPlayNetworking::send);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
