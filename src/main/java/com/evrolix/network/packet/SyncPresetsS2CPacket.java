/*
 * Serializes the full list of ticket presets for sending from server to clients and rebuilds them
 * on the client. Each preset is written as its id and name, followed by four count-prefixed
 * sections in fixed order: stations, ticket types, vehicles with their nested cars, and lines.
 * read walks the same layout field by field, so any change to the order or types in create must be
 * mirrored in read, or every value after the change is misread. An empty list writes only its int
 * count of 0, and its read loop runs zero times.
 */
package com.evrolix.network.packet;

import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

// Server -> Client: Sync all presets
public class SyncPresetsS2CPacket {

    /**
     * The preset count goes first so read knows how many preset blocks follow; for example, two
     * presets give an int 2 and then two complete blocks.
     */
    public static class_2540 create(List<TicketPreset> presets) {
        class_2540 buf = PacketByteBufs.create();

        buf.writeInt(presets.size());
        for (TicketPreset preset : presets) {
            // Basic info
            buf.method_10814(preset.getId());
            buf.method_10814(preset.getName());

            // Stations
            buf.writeInt(preset.getStations().size());
            for (StationData station : preset.getStations()) {
                buf.method_10814(station.getId());
                buf.method_10814(station.getName());
                // Index and cost go as two ints after the strings; read passes the index to the
                // StationData constructor and applies the cost with a setter.
                buf.writeInt(station.getIndex());
                buf.writeInt(station.getCostToNext());
            }

            // Ticket types
            buf.writeInt(preset.getTicketTypes().size());
            for (TicketTypeData ticket : preset.getTicketTypes()) {
                buf.method_10814(ticket.getId());
                buf.method_10814(ticket.getName());
                // The eight ticket fields mix strings, doubles and booleans, and read uses the
                // same sequence; reading a double where a boolean was written would shift every
                // later field.
                buf.writeDouble(ticket.getMultiplier());
                buf.writeBoolean(ticket.hasExpressFee());
                buf.method_10814(ticket.getTrainName());
                buf.writeDouble(ticket.getExpressFeeMultiplier());
                buf.writeBoolean(ticket.isUseReservedSeat());
                buf.method_10814(ticket.getVehicleId());
            }

            // Vehicles
            buf.writeInt(preset.getVehicles().size());
            for (VehicleData vehicle : preset.getVehicles()) {
                buf.method_10814(vehicle.getId());
                buf.method_10814(vehicle.getTrainName());

                // Cars are nested inside each vehicle with their own count, so a vehicle with 3
                // cars writes an int 3 and then three car records before the next vehicle's id.
                buf.writeInt(vehicle.getCars().size());
                for (CarData car : vehicle.getCars()) {
                    buf.method_10814(car.getId());
                    buf.writeInt(car.getCarNumber());
                    buf.method_10814(car.getCarName());
                    buf.writeDouble(car.getFeeMultiplier());
                    // The car type is sent as its enum constant name; read turns it back with
                    // valueOf, which throws IllegalArgumentException for a name that the client's
                    // CarData.CarType lacks.
                    buf.method_10814(car.getType().name());
                }
            }

            // Lines (their stations are the preset's)
            buf.writeInt(preset.getLines().size());
            for (LineData line : preset.getLines()) {
                // Only id and name are sent for each line; read hands both to restoreLine.
                buf.method_10814(line.getId());
                buf.method_10814(line.getName());
            }
        }

        return buf;
    }

    /**
     * Builds fresh TicketPreset objects from a buffer filled by create and appends stations,
     * ticket types, vehicles and lines to the lists the preset's getters return. Presets come out
     * in the order they were written.
     */
    public static List<TicketPreset> read(class_2540 buf) {
        List<TicketPreset> presets = new ArrayList<>();

        int presetCount = buf.readInt();
        for (int i = 0; i < presetCount; i++) {
            // Basic info
            String id = buf.method_19772();
            String name = buf.method_19772();

            TicketPreset preset = new TicketPreset(id, name);

            // Stations
            int stationCount = buf.readInt();
            for (int j = 0; j < stationCount; j++) {
                String stationId = buf.method_19772();
                String stationName = buf.method_19772();
                int index = buf.readInt();
                int costToNext = buf.readInt();

                StationData station = new StationData(stationId, stationName, index);
                station.setCostToNext(costToNext);
                preset.getStations().add(station);
            }

            // Ticket types
            int ticketCount = buf.readInt();
            for (int k = 0; k < ticketCount; k++) {
                String ticketId = buf.method_19772();
                String ticketName = buf.method_19772();
                double multiplier = buf.readDouble();
                boolean hasExpressFee = buf.readBoolean();
                String trainName = buf.method_19772();
                double expressFeeMultiplier = buf.readDouble();
                boolean useReservedSeat = buf.readBoolean();
                String vehicleId = buf.method_19772();

                // Only id, name and multiplier go to the constructor; the other five fields are
                // applied through setters after all eight have been read.
                TicketTypeData ticketData = new TicketTypeData(ticketId, ticketName, multiplier);
                ticketData.setHasExpressFee(hasExpressFee);
                ticketData.setTrainName(trainName);
                ticketData.setExpressFeeMultiplier(expressFeeMultiplier);
                ticketData.setUseReservedSeat(useReservedSeat);
                ticketData.setVehicleId(vehicleId);
                preset.getTicketTypes().add(ticketData);
            }

            // Vehicles
            int vehicleCount = buf.readInt();
            for (int v = 0; v < vehicleCount; v++) {
                String vehicleId = buf.method_19772();
                String trainName = buf.method_19772();

                VehicleData vehicle = new VehicleData(vehicleId, trainName);

                int carCount = buf.readInt();
                for (int c = 0; c < carCount; c++) {
                    String carId = buf.method_19772();
                    int carNumber = buf.readInt();
                    String carName = buf.method_19772();
                    double feeMult = buf.readDouble();
                    CarData.CarType carType = CarData.CarType.valueOf(buf.method_19772());

                    vehicle.getCars().add(new CarData(carId, carNumber, carName, feeMult, carType));
                }

                preset.getVehicles().add(vehicle);
            }

            // Lines
            int lineCount = buf.readInt();
            for (int l = 0; l < lineCount; l++) {
                String lineId = buf.method_19772();
                // The id is read first and the name inside the call, which matches the order
                // create wrote them in.
                preset.restoreLine(lineId, buf.method_19772());
            }

            presets.add(preset);
        }

        return presets;
    }
}
