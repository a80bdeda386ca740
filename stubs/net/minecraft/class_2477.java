// Stand-in for Minecraft's Language (intermediary class_2477): English translations read from the
// en_us.json lang file of every mod on the classpath (found through its fabric.mod.json).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    /**
     * Loaded once and never replaced, unlike Minecraft's instance, which the game swaps.
     */
    public static class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            instance.load();
        }
        return instance;
    }

    private void load() {
        ClassLoader loader = class_2477.class.getClassLoader();
        try {
            // Only mod lang files are read, not Minecraft's own en_us.json, which the real class
            // loads by default.
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod = read(mods.nextElement().openStream());
                URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (lang != null) {
                    read(lang.openStream()).entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read lang files", e);
        }
    }

    private static JsonObject read(InputStream in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The translation, or the key itself when there is none. */
    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
