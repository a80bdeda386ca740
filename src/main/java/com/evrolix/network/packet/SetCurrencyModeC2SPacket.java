/*
 * Packs a hand value and a currency mode into a new buffer with write, and rebuilds them with
 * read, which takes the fields in the same order.
 */
package com.evrolix.network.packet;

import com.evrolix.currency.CurrencyMode;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1268;
import net.minecraft.class_2540;

public class SetCurrencyModeC2SPacket {

    public class_1268 hand;
    public CurrencyMode mode;

    public SetCurrencyModeC2SPacket() {}

    public SetCurrencyModeC2SPacket(class_1268 hand, CurrencyMode mode) {
        this.hand = hand;
        this.mode = mode;
    }

    public class_2540 write() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10817(hand);
        // Writes the mode's string id, not its ordinal, so reordering the enum does not change the
        // encoded data.
        buf.method_10814(mode.getId());
        return buf;
    }

    public static SetCurrencyModeC2SPacket read(class_2540 buf) {
        SetCurrencyModeC2SPacket packet = new SetCurrencyModeC2SPacket();
        packet.hand = buf.method_10818(class_1268.class);
        // An unknown id decodes to SINGLE rather than failing.
        packet.mode = CurrencyMode.byId(buf.method_19772());
        return packet;
    }
}
