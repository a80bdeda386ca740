/*
 * Configures a transfer gate with a from side and a to side, each given by preset id, line id and
 * station name. create writes the position, then the from triple, then the to triple, and receive
 * reads the six strings back in that same order. On the server thread all six values are stored on
 * the TransferGateBlockEntity at that position, but only while the sender's open
 * TransferGateScreenHandler is for it.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.screen.transfergate.TransferGateScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetTransferGateC2SPacket {

    public static class_2540 create(class_2338 pos,
                                    String fromPresetId, String fromLineId, String fromStationName,
                                    String toPresetId, String toLineId, String toStationName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(fromPresetId);
        buf.method_10814(fromLineId);
        buf.method_10814(fromStationName);
        buf.method_10814(toPresetId);
        buf.method_10814(toLineId);
        buf.method_10814(toStationName);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String fromPresetId = buf.method_19772();
        String fromLineId = buf.method_19772();
        String fromStationName = buf.method_19772();
        String toPresetId = buf.method_19772();
        String toLineId = buf.method_19772();
        // Reads must follow create's order exactly. Swapping the from and to fields here would
        // store each side's values on the other side.
        String toStationName = buf.method_19772();

        server.execute(() -> {
            if (!(player.field_7512 instanceof TransferGateScreenHandler open) || !open.getGatePos().equals(pos)) return;
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            if (blockEntity instanceof TransferGateBlockEntity gate) {
                // Values are stored as received, with no blank or lookup check.
                gate.setFromPresetId(fromPresetId);
                gate.setFromLineId(fromLineId);
                gate.setFromStationName(fromStationName);
                gate.setToPresetId(toPresetId);
                gate.setToLineId(toLineId);
                gate.setToStationName(toStationName);
            }
        });
    }
}
