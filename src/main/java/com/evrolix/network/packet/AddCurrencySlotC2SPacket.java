/*
 * Carries only the hand that holds the currency selector. write serializes it as an enum, and read
 * rebuilds it from that single field.
 */
package com.evrolix.network.packet;

import io.netty.buffer.Unpooled;

import net.minecraft.class_1268;
import net.minecraft.class_2540;

/**
 * C2Sパケット:「通貨スロットを追加」リクエスト。
 *
 * <p>サーバーは指定された手にある{@link com.evrolix.item.CurrencySelectorItem}のNBTを変更し、
 * 変更を広く同期する。</p>
 */
public class AddCurrencySlotC2SPacket {
    public class_1268 hand;

    /** {@link #read} 用の無引数コンストラクタ。 */
    public AddCurrencySlotC2SPacket() {
    }

    public AddCurrencySlotC2SPacket(class_1268 hand) {
        this.hand = hand;
    }

    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10817(hand);
        return buf;
    }

    /**
     * Uses the no-argument constructor and fills hand afterwards, since read must decode the
     * buffer before any value is known.
     */
    public static AddCurrencySlotC2SPacket read(class_2540 buf) {
        AddCurrencySlotC2SPacket packet = new AddCurrencySlotC2SPacket();
        packet.hand = buf.method_10818(class_1268.class);
        return packet;
    }
}
