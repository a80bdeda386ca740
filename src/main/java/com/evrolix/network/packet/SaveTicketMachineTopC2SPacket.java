/*
 * Saves the display setup of a ticket machine top block. create packs the position, the preset and
 * line ids, an ordered list of station ids, three floats, a fork flag and a fork station id, and
 * receive reads them back in exactly that order. The values go to setConfig on the server thread,
 * but only if the sender's open TicketMachineTopScreenHandler belongs to the same position.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.evrolix.screen.machinetop.TicketMachineTopScreenHandler;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SaveTicketMachineTopC2SPacket {
    public static class_2540 create(class_2338 pos, String presetId, String lineId, List<String> stationIds,
                                    float offsetX, float offsetY, float scale,
                                    boolean forkMode, String forkStationId) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10807(pos);
        buf.method_10814(presetId);
        buf.method_10814(lineId);
        // The list length goes first so receive knows how many ids to read, and the stations keep
        // their order.
        buf.method_53002(stationIds.size());
        for (String id : stationIds) {
            buf.method_10814(id);
        }
        buf.method_52941(offsetX);
        buf.method_52941(offsetY);
        buf.method_52941(scale);
        buf.method_52964(forkMode);
        buf.method_10814(forkStationId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String presetId = buf.method_19772();
        String lineId = buf.method_19772();
        // A size of zero or less reads no ids and passes an empty list on.
        int size = buf.readInt();
        List<String> stationIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stationIds.add(buf.method_19772());
        }
        // The floats, the boolean and the fork id must keep the order used in create, or every
        // later field reads the wrong bytes.
        float offsetX = buf.readFloat();
        float offsetY = buf.readFloat();
        float scale = buf.readFloat();
        boolean forkMode = buf.readBoolean();
        String forkStationId = buf.method_19772();

        server.execute(() -> {
            if (!(player.field_7512 instanceof TicketMachineTopScreenHandler open) || !open.getPos().equals(pos)) return;
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            // Nothing happens if the block at pos is not a TicketMachineTopBlockEntity.
            if (blockEntity instanceof TicketMachineTopBlockEntity entity) {
                entity.setConfig(presetId, lineId, stationIds, offsetX, offsetY, scale, forkMode, forkStationId);
            }
        });
    }
}
