package com.evrolix.network.packet;

import io.netty.buffer.Unpooled;

import net.minecraft.class_1268;
import net.minecraft.class_2540;

/**
 * Holds a hand, a slot index and an item id for a currency slot change. write and read convert
 * these to and from a buffer in the fixed order hand, slotIndex, itemId.
 */
public class SetCurrencySlotItemC2SPacket {
    public class_1268 hand;
    public int slotIndex;
    public String itemId;

    /**
     * Used by read, which then fills each field itself.
     */
    public SetCurrencySlotItemC2SPacket() {
    }

    public SetCurrencySlotItemC2SPacket(class_1268 hand, int slotIndex, String itemId) {
        this.hand = hand;
        this.slotIndex = slotIndex;
        // A null item id becomes an empty string, so write always has a string to put.
        this.itemId = itemId == null ? "" : itemId;
    }

    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10817(hand);
        buf.method_53002(slotIndex);
        buf.method_10814(itemId);
        return buf;
    }

    public static SetCurrencySlotItemC2SPacket read(class_2540 buf) {
        SetCurrencySlotItemC2SPacket packet = new SetCurrencySlotItemC2SPacket();
        packet.hand = buf.method_10818(class_1268.class);
        packet.slotIndex = buf.readInt();
        packet.itemId = buf.method_19772();
        return packet;
    }
}
