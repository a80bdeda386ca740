package com.evrolix.item;

import com.evrolix.data.ReservationData;
import com.evrolix.network.PacketHelper;
import com.evrolix.network.packet.SyncNoticesS2CPacket;
import com.evrolix.screen.smartphone.SmartphoneScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The smartphone keeps its coupon balance in its own NBT (coupon_balance). Using it opens the
 * smartphone screen with that balance and the player's reservations, after the presets and the
 * notices have been sent to the player.
 */
public class SmartphoneItem extends class_1792 {

    public SmartphoneItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236 && user instanceof class_3222 player) {
            MinecraftServer server = world.method_8503();
            PacketHelper.syncPresetsToPlayer(server, player);
            SyncNoticesS2CPacket.sendToPlayer(server, player);

            // A phone without NBT has no coupons yet.
            class_2487 nbt = stack.method_7969();
            int coupons = nbt == null ? 0 : nbt.method_10550("coupon_balance");
            List<ReservationData.ReservationEntry> reservations =
                    ReservationData.get(server).getReservations(player.method_5845());

            player.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    return new SmartphoneScreenHandler(syncId, inv, coupons, reservations);
                }

                @Override
                public class_2561 method_5476() {
                    return class_2561.method_43471("gui.mjtm.smartphone_title");
                }

                @Override
                public void writeScreenOpeningData(class_3222 p, class_2540 buf) {
                    // Coupon balance, then the reservations, as the handler's buffer constructor
                    // reads them.
                    SmartphoneScreenHandler.write(buf, coupons, reservations);
                }
            });
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
