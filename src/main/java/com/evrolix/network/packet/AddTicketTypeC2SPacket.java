/*
 * Creates a new ticket type in a preset from the settings sent by the wrench screen. create and
 * receive must keep the same field order: preset id, name, fare multiplier, express flag, train
 * name, express multiplier, reserved-seat flag and vehicle id. On the server thread the request is
 * validated, a ticket type with a fresh random UUID is appended to the preset's list, and the
 * change is marked and synced to all players.
 */
package com.evrolix.network.packet;

import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class AddTicketTypeC2SPacket {

    public static class_2540 create(String presetId, String ticketName,
                                    double multiplier, boolean hasExpressFee,
                                    String trainName, double expressFeeMultiplier,
                                    boolean useReservedSeat, String vehicleId) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(ticketName);
        buf.writeDouble(multiplier);
        buf.writeBoolean(hasExpressFee);
        buf.method_10814(trainName);
        buf.writeDouble(expressFeeMultiplier);
        buf.writeBoolean(useReservedSeat);
        buf.method_10814(vehicleId);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String ticketName = buf.method_19772();
        double multiplier = buf.readDouble();
        boolean hasExpressFee = buf.readBoolean();
        String trainName = buf.method_19772();
        double expressFeeMultiplier = buf.readDouble();
        boolean useReservedSeat = buf.readBoolean();
        String vehicleId = buf.method_19772();

        server.execute(() -> {
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            // A blank name, a name longer than 20 characters or a multiplier of 0 or below drops
            // the request without a message; for example "Adult" at 1.0 passes while the same name
            // at 0 is refused.
            if (ticketName.isBlank() || ticketName.length() > 20 || multiplier <= 0) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset != null) {
                // The id is generated on the server, so two requests with the same name create two
                // separate types.
                TicketTypeData ticket = new TicketTypeData(
                        UUID.randomUUID().toString(), ticketName, multiplier);
                ticket.setHasExpressFee(hasExpressFee);
                ticket.setTrainName(trainName);
                ticket.setExpressFeeMultiplier(expressFeeMultiplier);
                ticket.setUseReservedSeat(useReservedSeat);
                ticket.setVehicleId(vehicleId);
                preset.getTicketTypes().add(ticket);
                data.markChanged();
                PacketHelper.syncPresetsToAll(server);
            }
        });
    }
}
