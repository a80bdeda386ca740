/*
 * Lets a player with the wrench screen open assign a preset to a ticket machine. create writes the
 * machine position and then the preset id. receive reads them in that order and applies the change
 * on the server thread, but only after two checks pass.
 */
package com.evrolix.network.packet;

import com.evrolix.block.entity.TicketMachineBlockEntity;
import com.evrolix.data.PresetData;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Apply a preset to a ticket machine
public class SetPresetToMachineC2SPacket {

    public static class_2540 create(class_2338 machinePos, String presetId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(machinePos);
        buf.method_10814(presetId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        String presetId = buf.method_19772();

        server.execute(() -> {
            // The position must match the machine of the player's open wrench handler, so a packet
            // naming any other block is ignored.
            if (!(player.field_7512 instanceof WrenchScreenHandler open) || !open.getMachinePos().equals(pos)) return;
            // An id that PresetData does not know is ignored, and the machine is left unchanged.
            if (PresetData.get(server).getPreset(presetId) == null) return;
            class_2586 be = player.method_51469().method_8321(pos);
            if (be instanceof TicketMachineBlockEntity machine) {
                machine.setPresetId(presetId);
                machine.method_5431();
            }
        });
    }
}
