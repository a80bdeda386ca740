/*
 * Holds one shared currency config, a list of slots, as saved state under STATE_ID. get fetches or
 * creates the instance, using createFromNbt when stored data exists and the no-argument
 * constructor otherwise. saveConfig copies a currency stack's slots into the config and then calls
 * method_80. method_75 writes the config in the same Global/Slots shape that createFromNbt reads.
 * When stored data is missing or holds no slots, the one-slot emerald default stays in place.
 */
package com.evrolix.currency;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public class CurrencyWorldState extends class_18 {
    private static final String STATE_ID = "mtr_japan_ticket_mod_currency";

    /**
     * getConfig returns this live instance, so changing its slots list changes what method_75
     * writes next.
     */
    public static final class CurrencyConfig {
        public final List<CurrencySlot> slots = new ArrayList<>();
    }

    private CurrencyConfig globalConfig = createDefaultConfig();

    /**
     * The manager is reached through method_30002 on the world's server, not through the world
     * passed in.
     */
    public static CurrencyWorldState get(class_3218 world) {
        class_26 manager = world.method_8503().method_30002().method_17983();
        class_18.class_8645<CurrencyWorldState> type =
                new class_18.class_8645<>(CurrencyWorldState::new, CurrencyWorldState::createFromNbt, null);
        return manager.method_17924(type, STATE_ID);
    }

    public static CurrencyWorldState createFromNbt(class_2487 nbt) {
        CurrencyWorldState state = new CurrencyWorldState();
        // Without a Global entry the state keeps the emerald default config.
        if (!nbt.method_10545("Global")) {
            return state;
        }
        class_2487 globalNbt = nbt.method_10562("Global");
        CurrencyConfig config = new CurrencyConfig();
        if (globalNbt.method_10545("Slots")) {
            class_2499 slotsList = globalNbt.method_10554("Slots", 10);
            for (int i = 0; i < slotsList.size(); i++) {
                class_2487 entry = slotsList.method_10602(i);
                // Uses the same defaults as CurrencyData.getSlots: a missing value reads as 1 and
                // an empty item string reads as null.
                int value = entry.method_10545("Value") ? entry.method_10550("Value") : 1;
                String idStr = entry.method_10558("Item");
                class_2960 itemId = idStr == null || idStr.isEmpty() ? null : class_2960.method_12829(idStr);
                config.slots.add(new CurrencySlot(value, itemId));
            }
        }
        // An empty saved list keeps the default instead of leaving the config with no slots.
        if (config.slots.isEmpty()) {
            return state;
        }
        state.globalConfig = config;
        return state;
    }

    public class_2487 method_75(class_2487 nbt) {
        class_2487 globalNbt = new class_2487();
        class_2499 slotsList = new class_2499();
        for (CurrencySlot slot : globalConfig.slots) {
            class_2487 entry = new class_2487();
            // No clamping is needed here, since every CurrencySlot already holds a value of at
            // least MIN_VALUE.
            entry.method_10569("Value", slot.value());
            entry.method_10582("Item", slot.itemId() == null ? "" : slot.itemId().toString());
            slotsList.add(entry);
        }
        globalNbt.method_10566("Slots", slotsList);
        nbt.method_10566("Global", globalNbt);
        return nbt;
    }

    public void saveConfig(class_1799 currencyStack) {
        CurrencyConfig config = new CurrencyConfig();
        List<CurrencySlot> slots = CurrencyData.getSlots(currencyStack);
        // Copies at most MAX_SLOTS slots; a stack holding 12 slots saves only its first 10.
        int limit = Math.min(slots.size(), CurrencyData.MAX_SLOTS);
        for (int i = 0; i < limit; i++) {
            config.slots.add(slots.get(i));
        }
        if (config.slots.isEmpty()) {
            config.slots.add(new CurrencySlot(1, class_7923.field_41178.method_10221(class_1802.field_8687)));
        }
        this.globalConfig = config;
        method_80();
    }

    public CurrencyConfig getConfig() {
        return globalConfig;
    }

    private static CurrencyConfig createDefaultConfig() {
        CurrencyConfig config = new CurrencyConfig();
        class_2960 emerald = class_7923.field_41178.method_10221(class_1802.field_8687);
        config.slots.add(new CurrencySlot(1, emerald));
        return config;
    }
}
