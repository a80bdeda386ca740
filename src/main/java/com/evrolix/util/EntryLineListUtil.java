/*
 * Reads and writes a list of entry-line records kept under one NBT key, with a fallback that turns
 * three older single-entry strings into a one-element list. Both directions drop records whose
 * isValid is false.
 */
package com.evrolix.util;

import com.evrolix.data.EntryLineEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public final class EntryLineListUtil {
    public static final String KEY_ENTRY_LINES = "entry_lines";

    private EntryLineListUtil() {
    }

    public static List<EntryLineEntry> read(class_2487 nbt, String legacyPresetId, String legacyLineId, String legacyStationName) {
        List<EntryLineEntry> result = new ArrayList<>();
        // Type 9 is a list tag and 10 a compound. When the list exists, its result is returned
        // even if every entry was invalid and the list is empty; the legacy strings are used only
        // when the key is absent or not a list.
        if (nbt.method_10573(KEY_ENTRY_LINES, 9)) {
            class_2499 list = nbt.method_10554(KEY_ENTRY_LINES, 10);
            for (class_2520 e : list) {
                EntryLineEntry entry = EntryLineEntry.fromNbt((class_2487)e);
                if (entry.isValid()) result.add(entry);
            }
            return result;
        }

        // All three legacy strings must be non-empty. The entry built from them has an empty
        // string in its third position.
        if (!legacyPresetId.isEmpty() && !legacyLineId.isEmpty() && !legacyStationName.isEmpty()) {
            result.add(new EntryLineEntry(legacyPresetId, legacyLineId, "", legacyStationName));
        }
        return result;
    }

    public static void write(class_2487 nbt, List<EntryLineEntry> entries) {
        class_2499 list = new class_2499();
        for (EntryLineEntry entry : entries) {
            if (entry.isValid()) {
                list.add(entry.toNbt());
            }
        }
        // Replaces whatever was under the key. An empty or all-invalid list still writes an empty
        // list, which read then returns as empty instead of falling back.
        nbt.method_10566(KEY_ENTRY_LINES, list);
    }
}
