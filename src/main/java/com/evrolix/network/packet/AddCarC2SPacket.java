/*
 * Builds and handles the client-to-server request that appends a car to one vehicle of a preset.
 * receive reads the fields in the order create writes them, then checks the request on the server
 * thread, adds a CarData with a random UUID as its id, marks the preset data changed and syncs the
 * presets to all players.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.VehicleData;
import com.evrolix.network.PacketHelper;
import com.evrolix.screen.wrench.WrenchScreenHandler;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

// C2S: Add a car to a vehicle
public class AddCarC2SPacket {

    /**
     * The write order (preset id, vehicle id, car number, name, fee multiplier, reserved flag) is
     * the contract with receive.
     */
    public static class_2540 create(String presetId, String vehicleId, int carNumber,
                                    String carName, double feeMultiplier, boolean reserved) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(presetId);
        buf.method_10814(vehicleId);
        buf.writeInt(carNumber);
        buf.method_10814(carName);
        buf.writeDouble(feeMultiplier);
        buf.writeBoolean(reserved);
        return buf;
    }

    public static void receive(MinecraftServer server, class_3222 player,
                               class_3244 handler, class_2540 buf, PacketSender responseSender) {
        String presetId = buf.method_19772();
        String vehicleId = buf.method_19772();
        int carNumber = buf.readInt();
        // Trimming turns a name made only of spaces into an empty string, which the check below
        // rejects.
        String carName = buf.method_19772().trim();
        double feeMultiplier = buf.readDouble();
        boolean reserved = buf.readBoolean();

        server.execute(() -> {
            // The fee check that follows uses !(x >= 0), so NaN is rejected as well as negative
            // values.
            if (!(player.field_7512 instanceof WrenchScreenHandler)) return;
            // 号車名は必須、料金倍率は0以上
            if (carName.isEmpty() || !(feeMultiplier >= 0)) return;
            PresetData data = PresetData.get(server);
            TicketPreset preset = data.getPreset(presetId);
            if (preset == null) return;
            VehicleData vehicle = preset.getVehicle(vehicleId);
            if (vehicle == null) return;
            // Nothing compares carNumber with the existing cars, so two cars can share a number
            // while each gets its own UUID id.
            vehicle.getCars().add(new CarData(UUID.randomUUID().toString(), carNumber, carName,
                    feeMultiplier, reserved ? CarData.CarType.RESERVED : CarData.CarType.FREE));
            data.markChanged();
            PacketHelper.syncPresetsToAll(server);
        });
    }
}
