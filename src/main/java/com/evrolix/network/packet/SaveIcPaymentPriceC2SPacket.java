/*
 * Saves the price of an IC payment block from its screen. write puts the position and then the
 * price into the caller's buffer, and receive reads them in that order and applies the price on
 * the server thread.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.IcPaymentBlockEntity;
import com.evrolix.screen.icpayment.IcPaymentScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SaveIcPaymentPriceC2SPacket {
    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
            PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        int price = buf.readInt();
        server.execute(() -> {
            // The price is applied only while the sender's open handler is an
            // IcPaymentScreenHandler for this same position.
            if (!(player.field_7512 instanceof IcPaymentScreenHandler open) || !open.getPos().equals(pos)) return;
            class_3218 world = player.method_51469();
            class_2586 be = world.method_8321(pos);
            if (be instanceof IcPaymentBlockEntity payment) {
                // Negative prices are stored as 0, so -5 becomes 0.
                payment.setPrice(Math.max(0, price));
            }
        });
    }

    public static void write(class_2540 buf, class_2338 pos, int price) {
        buf.method_10807(pos);
        buf.method_53002(price);
    }
}
