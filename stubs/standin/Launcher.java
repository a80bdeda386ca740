// Stand-in host's start program: loads the mods through fabric.mod.json, starts a server with one
// world and one operator player with a client, then runs each line typed on standard input as
// that player's command and prints what the player is told.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2561;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Host host = Host.start();
        System.out.println("Loaded mods: " + String.join(", ", Host.loadedMods()));
        System.out.println("Server started. Type commands (e.g. /mjtm ...); end with Ctrl-D.");
        int shown = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            host.command(line.trim());
            host.tick(1);
            for (; shown < host.player.messages().size(); shown++) {
                class_2561 message = host.player.messages().get(shown);
                System.out.println(message.getString());
            }
        }
        host.server.method_3723(true, true, true);
    }
}
