/*
 * Flips the show-all-presets flag on a ticket machine. The packet carries only the block position,
 * and the server checks that the sender's open WrenchScreenHandler is for that machine before
 * making the change.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class SetShowAllPresetsC2SPacket {
    public static class_2540 create(class_2338 pos) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                               PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler open) || !open.getMachinePos().equals(pos)) return;
            class_2586 blockEntity = player.method_51469().method_8321(pos);
            if (blockEntity instanceof TicketMachineBlockEntity be) {
                // The new value is the inverse of the current one, not a value sent by the client,
                // so two identical packets in a row bring back the original setting.
                be.setShowAllPresets(!be.isShowAllPresets());
            }
        });
    }
}
