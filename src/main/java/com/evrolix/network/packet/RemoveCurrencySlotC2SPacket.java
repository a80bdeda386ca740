/*
 * Holds a hand and a slot index for a currency-slot removal request; write serialises them and
 * read rebuilds an instance, in the same order.
 */
package com.evrolix.network.packet;

import io.netty.buffer.Unpooled;

import net.minecraft.class_1268;
import net.minecraft.class_2540;

/**
 * C2S: 通貨スロットを削除するリクエスト
 */
public class RemoveCurrencySlotC2SPacket {
    public class_1268 hand;
    public int slotIndex;
    
    /**
     * The no-argument constructor lets read fill the fields after construction.
     */
    public RemoveCurrencySlotC2SPacket() {}
    
    public RemoveCurrencySlotC2SPacket(class_1268 hand, int slotIndex) {
        this.hand = hand;
        this.slotIndex = slotIndex;
    }
    
    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10817(hand);
        buf.method_53002(slotIndex);
        return buf;
    }
    
    public static RemoveCurrencySlotC2SPacket read(class_2540 buf) {
        RemoveCurrencySlotC2SPacket packet = new RemoveCurrencySlotC2SPacket();
        packet.hand = buf.method_10818(class_1268.class);
        packet.slotIndex = buf.readInt();
        return packet;
    }
}
