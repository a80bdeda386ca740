/*
 * Carries a list of currency slots as a count followed by, for each slot, an int value and an item
 * id string. `read` consumes the fields in the same order `write` emits them, so the two must
 * change together. A null item id travels as an empty string and comes back as null.
 */
package com.evrolix.network.packet;

import com.evrolix.currency.CurrencySlot;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Server-to-client packet that syncs the full list of currency slots of a Currency Selector.
 */
public class SyncCurrencyDataS2CPacket {

    public final List<CurrencySlot> slots = new ArrayList<>();

    public SyncCurrencyDataS2CPacket() {}

    public SyncCurrencyDataS2CPacket(List<CurrencySlot> slots) {
        // Copies the elements into the packet's own list, so later changes to the caller's list
        // don't reach it.
        this.slots.addAll(slots);
    }

    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_53002(slots.size());
        for (CurrencySlot slot : slots) {
            buf.method_53002(slot.value());
            buf.method_10814(slot.itemId() == null ? "" : slot.itemId().toString());
        }
        return buf;
    }

    public static SyncCurrencyDataS2CPacket read(class_2540 buf) {
        SyncCurrencyDataS2CPacket packet = new SyncCurrencyDataS2CPacket();
        int count = buf.readInt();
        for (int i = 0; i < count; i++) {
            int value = buf.readInt();
            String idStr = buf.method_19772();
            class_2960 itemId = idStr.isEmpty() ? null : class_2960.method_12829(idStr);
            packet.slots.add(new CurrencySlot(value, itemId));
        }
        return packet;
    }
}
