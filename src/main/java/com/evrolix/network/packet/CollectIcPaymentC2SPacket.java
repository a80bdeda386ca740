/*
 * Handles a request to withdraw accumulated revenue from an IC payment block into the player's
 * inventory. write puts only the block position in the buffer. receive reads it and, on the server
 * thread, accepts the request only while the player has that block's screen open. The revenue is
 * taken out of the block and handed to the player as a refund, and it is put back if the refund
 * fails, so a failed collection leaves the block's revenue in place.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.screen.icpayment.IcPaymentScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * C2S: ICカード感知機の売上回収
 */
public class CollectIcPaymentC2SPacket {

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler,
                               class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();

        server.execute(() -> {
            // The open screen must belong to the requested position, so a client cannot collect
            // from a block it is not viewing.
            if (!(player.field_7512 instanceof IcPaymentScreenHandler open) || !open.getPos().equals(pos)) return;
            class_3218 level = player.method_51469();
            class_2586 be = level.method_8321(pos);

            if (!(be instanceof IcPaymentBlockEntity icPaymentBE)) return;

            int revenue = icPaymentBE.getRevenue();
            // With no revenue, the player only gets a notice and the block is not touched.
            if (revenue <= 0) {
                player.method_7353(class_2561.method_43471("message.mjtm.ic_payment_no_revenue"), true);
                return;
            }

            // 収益を引き出し
            int collectedEmeralds = icPaymentBE.collectRevenue();

            // プレイヤーに払い戻し
            CurrencyCalculator.RefundResult result = CurrencyCalculator.refund(player, collectedEmeralds);
            if (!result.success()) {
                // 失敗時はブロックエンティティに戻す
                icPaymentBE.addRevenue(collectedEmeralds);
                player.method_7353(result.failureReason(), true);
                return;
            }

            // The message shows the amount the refund result reports, not collectedEmeralds.
            player.method_7353(
                    class_2561.method_43469("message.mjtm.ic_payment_collected", result.refundAmount()), true);
        });
    }

    public static void write(class_2540 buf, class_2338 pos) {
        buf.method_10807(pos);
    }
}
