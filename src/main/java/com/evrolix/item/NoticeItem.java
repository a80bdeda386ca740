/*
 * Opens the notice screen from the held item, on the server only. Before opening it, it sends the
 * player the presets and then the notices. The screen writes no opening data and works only from
 * what those two syncs leave on the client. The item stack is neither changed nor consumed.
 */
package com.evrolix.item;

import com.evrolix.network.PacketHelper;
import com.evrolix.network.packet.SyncNoticesS2CPacket;
import com.evrolix.screen.notice.NoticeScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The notice board. Using it opens the notice screen, after the presets (for sales) and the
 * notices (for withdrawing) have been sent to the player.
 */
public class NoticeItem extends class_1792 {

    public NoticeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Both syncs must come before method_17355; sending them afterwards would let the screen
        // open on outdated or empty client data.
        if (!world.field_9236 && user instanceof class_3222 player) {
            MinecraftServer server = world.method_8503();
            PacketHelper.syncPresetsToPlayer(server, player);
            SyncNoticesS2CPacket.sendToPlayer(server, player);
            player.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    return new NoticeScreenHandler(syncId, inv);
                }

                @Override
                public class_2561 method_5476() {
                    return class_2561.method_43471("gui.mjtm.notice_title");
                }

                @Override
                public void writeScreenOpeningData(class_3222 p, class_2540 buf) {
                    // The notice screen reads everything from the client caches.
                }
            });
        }
        // Returns the same stack on both sides, with the side test above as the flag, so client
        // and server report different results.
        return class_1271.method_29237(stack, world.field_9236);
    }
}
