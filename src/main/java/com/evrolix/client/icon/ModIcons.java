/*
 * Keeps a client-side lookup table from string icon ids to either a texture in the mod's namespace
 * or an item to draw in its place. Callers fill the table through the two register methods, then
 * read entries back by id through get or has. init seeds the fixed set of ids, so lookups before
 * it runs find nothing. A repeated id replaces the earlier entry.
 */
package com.evrolix.client.icon;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class ModIcons {

    @Environment(EnvType.CLIENT)
    public enum IconType { TEXTURE, ITEM }

    /**
     * For ITEM entries textureId is null, and for TEXTURE entries item is null, so readers must
     * branch on type before using either field.
     */
    @Environment(EnvType.CLIENT)
    public record IconEntry(IconType type, class_2960 textureId, class_1792 item, int textureWidth, int textureHeight) {}

    /**
     * Static and shared by every caller, keyed by the same strings that init registers.
     */
    private static final Map<String, IconEntry> ICONS = new HashMap<>();

    /**
     * texW and texH are stored as given rather than read from the image, so they must match the
     * PNG's real pixel size.
     */
    public static void register(String id, String texturePath, int texW, int texH) {
        ICONS.put(id, new IconEntry(IconType.TEXTURE,
                new class_2960("mtr_japan_ticket_mod", texturePath), null, texW, texH));
    }

    public static void registerItem(String id, class_1792 item) {
        // Item icons always report 16 by 16.
        ICONS.put(id, new IconEntry(IconType.ITEM, null, item, 16, 16));
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static IconEntry get(String id) { return ICONS.get(id); }

    public static boolean has(String id) { return ICONS.containsKey(id); }

    public static void init() {
        registerItem("I_EMERALD", class_1802.field_8687);
        register("I_EDIT", "textures/icon/i_edit.png", 64, 64);
        register("I_DELETE", "textures/icon/i_delete.png", 64, 64);
        register("I_CHECK", "textures/icon/i_check.png", 64, 64);
        register("I_BACK", "textures/icon/i_back.png", 64, 64);
        register("I_HOME", "textures/icon/i_home.png", 64, 64);
        register("I_ADD", "textures/icon/i_add.png", 64, 64);
        register("I_CP", "textures/icon/i_cp.png", 64, 64);
        // I_NOTICE is the only texture here declared at 32 by 32; every other texture is 64 by 64.
        register("I_NOTICE", "textures/icon/i_notice.png", 32, 32);
        register("I_COPY", "textures/icon/i_copy.png", 64, 64);
        register("I_HUMAN", "textures/icon/i_human.png", 64, 64);
        register("I_HUMAN_SEAT", "textures/icon/i_human_seat.png", 64, 64);
        register("I_HUMAN_SEAT_2", "textures/icon/i_human_seat_2.png", 64, 64);
    }
}
