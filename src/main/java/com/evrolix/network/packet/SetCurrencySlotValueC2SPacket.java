package com.evrolix.network.packet;

import io.netty.buffer.Unpooled;

import net.minecraft.class_1268;
import net.minecraft.class_2540;

/**
 * Holds a hand, a slot index and an integer value for a currency slot. write and read convert them
 * in the fixed order hand, slotIndex, value.
 */
public class SetCurrencySlotValueC2SPacket {
    public class_1268 hand;
    public int slotIndex;
    public int value;

    /**
     * Lets read build an empty packet and then fill the fields one by one.
     */
    public SetCurrencySlotValueC2SPacket() {
    }

    public SetCurrencySlotValueC2SPacket(class_1268 hand, int slotIndex, int value) {
        this.hand = hand;
        this.slotIndex = slotIndex;
        // The value is kept as given, and no range is checked here.
        this.value = value;
    }

    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10817(hand);
        buf.method_53002(slotIndex);
        buf.method_53002(value);
        return buf;
    }

    public static SetCurrencySlotValueC2SPacket read(class_2540 buf) {
        SetCurrencySlotValueC2SPacket packet = new SetCurrencySlotValueC2SPacket();
        packet.hand = buf.method_10818(class_1268.class);
        packet.slotIndex = buf.readInt();
        packet.value = buf.readInt();
        return packet;
    }
}
