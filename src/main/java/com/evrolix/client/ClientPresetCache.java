/*
 * Holds the client's latest preset list; update replaces the list reference outright and
 * getPresets returns that same list, not a copy.
 */
package com.evrolix.client;

import com.evrolix.data.TicketPreset;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientPresetCache {

    private static List<TicketPreset> presets = new ArrayList<>();

    public static void update(List<TicketPreset> newPresets) {
        presets = newPresets;
    }

    public static List<TicketPreset> getPresets() {
        return presets;
    }
}
