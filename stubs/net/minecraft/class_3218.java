// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, with its saved
// states and scheduled block ticks that run as the host advances time. Block entities and block
// updates reach the connected client's world as packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import standin.Connection;

public class class_3218 extends class_1937 {
    private record ScheduledTick(class_2338 pos, class_2248 block, long time, class_1953 priority, long order) { }

    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final List<ScheduledTick> ticks = new ArrayList<>();
    private long time;
    private long order;

    public class_3218(MinecraftServer server, class_26 persistentStateManager) {
        super(false);
        this.server = server;
        this.persistentStateManager = persistentStateManager;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** The client learns of a new block entity through the chunk data. */
    @Override
    public void method_8438(class_2586 be) {
        super.method_8438(be);
        toClient(client -> client.load(be));
    }

    @Override
    public void method_8544(class_2338 pos) {
        super.method_8544(pos);
        toClient(client -> client.method_8544(pos));
    }

    /**
     * A block update reaches the client with the state and the block entity's update packet, made
     * when it is sent, as the game makes it when it sends the chunk's changes.
     */
    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        toClient(client -> {
            class_2586 be = method_8321(pos);
            client.update(pos, method_8320(pos), be == null ? null : be.method_38235());
        });
    }

    private void toClient(Consumer<class_638> delivery) {
        Connection.sendToClient(Connection.clientPlayer(), () -> {
            class_638 client = class_310.method_1551().field_1687;
            if (client != null && client.server() == this) delivery.accept(client);
        });
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    public void method_39280(class_2338 pos, class_2248 block, int delay, class_1953 priority) {
        // As in the game, a tick already waiting for this block at this position is not added again.
        if (ticks.stream().anyMatch(t -> t.pos().equals(pos) && t.block() == block)) return;
        ticks.add(new ScheduledTick(pos, block, time + delay, priority, order++));
    }

    /** One game tick: time advances and the block ticks now due run, if their block is still there. */
    public void tick() {
        time++;
        List<ScheduledTick> due = ticks.stream().filter(t -> t.time() <= time)
                .sorted(Comparator.comparingLong(ScheduledTick::time)
                        .thenComparing(ScheduledTick::priority).thenComparingLong(ScheduledTick::order))
                .toList();
        ticks.removeAll(due);
        for (ScheduledTick t : due) {
            class_2680 state = method_8320(t.pos());
            if (state.method_27852(t.block())) {
                t.block().method_9588(state, this, t.pos(), method_8409());
            }
        }
    }
}
