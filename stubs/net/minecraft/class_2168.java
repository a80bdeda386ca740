// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, with which permission level, and where feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

public class class_2168 {
    private final MinecraftServer server;
    @Nullable
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, @Nullable class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored; Minecraft also relays the message to operators.
        send(feedback.get());
    }

    public void method_9213(class_2561 message) {
        // Rebuilds the message from its plain string, dropping its styling, which Minecraft keeps.
        send(class_2561.method_43470(message.getString()).method_27692(class_124.field_1061));
    }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_7353(message, false);
        } else {
            System.out.println(message.getString());
        }
    }
}
