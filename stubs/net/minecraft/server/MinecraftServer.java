// Stand-in for Minecraft's MinecraftServer: one world, its players, the command manager (built with
// every registered command callback) and the saved data, kept in a storage map that a restarted
// server is handed again.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import standin.Connection;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager;

    public MinecraftServer(Map<String, class_2487> storage) {
        this.overworld = new class_3218(this, new class_26(storage));
        this.commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157());
    }

    public void execute(Runnable task) {
        task.run();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return overworld;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** Adds a player to the world. */
    public class_3222 addPlayer(String name, int permissionLevel) {
        class_3222 player = new class_3222(this, overworld, name);
        player.setPermissionLevel(permissionLevel);
        playerManager.method_14571().add(player);
        return player;
    }

    /** One game tick: queued packets are delivered, then block ticks and player ticks run. */
    public void tick() {
        Connection.flush();
        overworld.tick();
        for (class_3222 player : playerManager.method_14571()) player.method_5773();
        Connection.flush();
    }

    /** Writes every dirty saved state to the storage. */
    public boolean method_3723(boolean suppressLogs, boolean flush, boolean force) {
        overworld.method_17983().method_125();
        return true;
    }
}
