// Stand-in host: what the game does around the mod. It loads the mods through their
// fabric.mod.json (main entrypoints, then client ones), runs a server with one world and one
// operator player whose client is connected, and lets that player act: use blocks and items,
// place blocks, type commands, advance ticks. Saved data lives in a storage map that a restarted
// server is handed again.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2966;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private static final List<String> loadedMods = new ArrayList<>();

    public final Map<String, class_2487> storage;
    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client = class_310.method_1551();
    private final class_3225 interactionManager = new class_3225();

    private Host(Map<String, class_2487> storage) {
        this.storage = storage;
        this.server = new MinecraftServer(storage);
        this.player = server.addPlayer("Player", 4);
        client.method_1507(null);
        client.field_1687 = new class_638(server.method_30002());
        client.field_1724 = new class_746(client.field_1687, player);
        Connection.attach(player);
    }

    /** Loads the mods once, then starts a new server with an empty world. */
    public static Host start() {
        loadMods();
        return new Host(new HashMap<>());
    }

    /** Saves, and starts a new server on the same storage, as a restarted game does. */
    public Host restart() {
        server.method_3723(true, true, true);
        return new Host(storage);
    }

    /** The ids of the mods loaded, in load order. */
    public static List<String> loadedMods() {
        return loadedMods;
    }

    private static void loadMods() {
        if (!loadedMods.isEmpty()) return;
        class_2966.method_12851();
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = Host.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            for (JsonObject mod : mods) loadedMods.add(mod.get("id").getAsString());
            for (JsonObject mod : mods) {
                for (Object entrypoint : entrypoints(mod, "main")) ((ModInitializer) entrypoint).onInitialize();
            }
            for (JsonObject mod : mods) {
                for (Object entrypoint : entrypoints(mod, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Could not load mods", e);
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws ReflectiveOperationException {
        List<Object> list = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all == null || !all.has(kind)) return list;
        for (JsonElement e : all.getAsJsonArray(kind)) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            list.add(Class.forName(name).getDeclaredConstructor().newInstance());
        }
        return list;
    }

    /** Runs a command line as the player, then delivers what it sent. */
    public int command(String line) {
        int result = server.method_3734().method_44252(player.method_5671(), line);
        Connection.flush();
        return result;
    }

    /** The player right-clicks the block at pos (its top face) with the hand, then packets are delivered. */
    public class_1269 useBlock(class_2338 pos, class_1268 hand) {
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        class_1269 result = interactionManager.method_14262(player, player.method_51469(), player.method_5998(hand), hand, hit);
        if (result == class_1269.field_5811) {
            result = interactionManager.method_14256(player, player.method_51469(), player.method_5998(hand), hand);
        }
        Connection.flush();
        return result;
    }

    public class_1269 useBlock(class_2338 pos) {
        return useBlock(pos, class_1268.field_5808);
    }

    /** The player uses the item in the hand in the air, then packets are delivered. */
    public class_1269 useItem(class_1268 hand) {
        class_1269 result = interactionManager.method_14256(player, player.method_51469(), player.method_5998(hand), hand);
        Connection.flush();
        return result;
    }

    /** The player, facing the given way, places the block at pos from a stack of its item. */
    public class_1269 place(class_2338 pos, class_2248 block, class_2350 facing) {
        class_1799 held = player.method_6047();
        player.method_36456(facing.method_10144());
        player.method_6122(class_1268.field_5808, new class_1799(block));
        class_1269 result = useBlock(pos);
        player.method_6122(class_1268.field_5808, held);
        return result;
    }

    /** Puts a stack in the player's main hand. */
    public void hold(class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
    }

    /** Advances the game by the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Delivers the packets the client's screen sent, and the answers. */
    public void flush() {
        Connection.flush();
    }
}
