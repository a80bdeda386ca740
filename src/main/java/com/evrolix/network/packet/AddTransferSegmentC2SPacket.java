/*
 * Holds only the network identifier for the transfer-ticket purchase request; the private
 * constructor prevents instances.
 */
package com.evrolix.network.packet;

import net.minecraft.class_2960;

/**
 * 乗り継ぎチケット購入 C2S パケットのID定数。
 */
public final class AddTransferSegmentC2SPacket {

    public static final class_2960 ID = new class_2960("mtr_japan_ticket_mod", "buy_transfer_ticket");

    private AddTransferSegmentC2SPacket() {
    }
}
