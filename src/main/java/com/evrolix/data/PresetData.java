package com.evrolix.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

/**
 * Every route preset of the server, kept in the overworld's saved data. Presets are keyed by id
 * in creation order. Callers that edit a preset in place call markChanged so the edit is saved.
 */
public class PresetData extends class_18 {

    private final Map<String, TicketPreset> presets = new LinkedHashMap<>();

    /**
     * Null when no preset has the id.
     */
    public TicketPreset getPreset(String id) {
        return presets.get(id);
    }

    /**
     * A copy in creation order, so callers may iterate it while presets are added or removed.
     */
    public List<TicketPreset> getAllPresets() {
        return new ArrayList<>(presets.values());
    }

    public void addPreset(TicketPreset preset) {
        presets.put(preset.getId(), preset);
        method_80();
    }

    public void removePreset(String id) {
        if (presets.remove(id) != null) method_80();
    }

    public void markChanged() {
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (TicketPreset preset : presets.values()) {
            list.add(preset.toNbt());
        }
        nbt.method_10566("presets", list);
        return nbt;
    }

    public static PresetData fromNbt(class_2487 nbt) {
        PresetData data = new PresetData();
        for (class_2520 e : nbt.method_10554("presets", 10)) {
            TicketPreset preset = TicketPreset.fromNbt((class_2487) e);
            data.presets.put(preset.getId(), preset);
        }
        return data;
    }

    public static PresetData get(MinecraftServer server) {
        class_26 manager = server.method_3847(class_1937.field_25179).method_17983();
        return manager.method_17924(
                PresetData::fromNbt,
                PresetData::new,
                "mtr_japan_ticket_mod_presets"
        );
    }
}
