// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's world, with its saved
// states and scheduled block ticks that run as the host advances time.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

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
