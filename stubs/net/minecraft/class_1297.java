// Stand-in for Minecraft's Entity (intermediary class_1297): world, block position, yaw, sneaking
// and a name-based UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1297 {
    protected class_1937 world;
    public int field_6012;
    private final String name;
    private final UUID uuid;
    private class_2338 blockPos = class_2338.field_10980;
    private float yaw;
    private boolean sneaking;

    protected class_1297(class_1937 world, String name) {
        this.world = world;
        this.name = name;
        // The UUID is derived from the name as an offline player's is, where Minecraft gives
        // entities a random UUID.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public class_1937 method_37908() { return world; }

    public class_2338 method_24515() { return blockPos; }

    public void method_5814(double x, double y, double z) {
        blockPos = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public class_2350 method_5735() { return class_2350.method_10150(yaw); }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public String method_5820() { return name; }

    public String method_5845() { return uuid.toString(); }

    public void method_5773() { field_6012++; }
}
