// Stand-in host: the network between the server and the one client. Packets and screen openings
// wait in a queue each way, as they would on the wire, until the host delivers them.
package standin;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_3222;

public final class Connection {
    private static final Deque<Runnable> toServer = new ArrayDeque<>();
    private static final Deque<Runnable> toClient = new ArrayDeque<>();
    private static class_3222 clientPlayer;

    private Connection() {
    }

    /** The server player whose client is connected, or null. */
    public static class_3222 clientPlayer() {
        return clientPlayer;
    }

    public static void attach(class_3222 player) {
        clientPlayer = player;
        toServer.clear();
        toClient.clear();
    }

    public static void sendToServer(Runnable delivery) {
        if (clientPlayer != null) toServer.add(delivery);
    }

    /** Queued only when that player's client is the connected one. */
    public static void sendToClient(class_3222 player, Runnable delivery) {
        if (player == clientPlayer) toClient.add(delivery);
    }

    /** Delivers queued packets both ways until none is left. */
    public static void flush() {
        while (!toServer.isEmpty() || !toClient.isEmpty()) {
            (!toServer.isEmpty() ? toServer.poll() : toClient.poll()).run();
        }
    }
}
