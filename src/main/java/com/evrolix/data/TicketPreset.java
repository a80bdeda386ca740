package com.evrolix.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

/**
 * A route preset holds stations, ticket types, vehicles and an emerald balance. Stations are
 * ordered by their index field, not by list position.
 */
public class TicketPreset {
    private String id;
    private String name;
    private List<StationData> stations = new ArrayList<>();
    private List<TicketTypeData> ticketTypes = new ArrayList<>();
    private List<VehicleData> vehicles = new ArrayList<>();
    private int emeraldBalance = 0;

    public int getEmeraldBalance() { return emeraldBalance; }
    public void setEmeraldBalance(int v) { this.emeraldBalance = v; }
    /**
     * There is no bound check, so int overflow wraps.
     */
    public void addEmeraldBalance(int amount) { this.emeraldBalance += amount; }

    public TicketPreset(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<StationData> getStations() { return stations; }
    public List<TicketTypeData> getTicketTypes() { return ticketTypes; }


    public void addStation(String stationName) {
        // The next index is one past the highest, so an empty list starts at 0, and indices 0,1,4
        // give 5.
        int nextIndex = stations.stream()
                .mapToInt(StationData::getIndex)
                .max()
                .orElse(-1) + 1;
        stations.add(new StationData(UUID.randomUUID().toString(), stationName, nextIndex));
    }


    public void removeStation(String stationId) {
        stations.removeIf(s -> s.getId().equals(stationId));
        // Reindexing after removal keeps indices dense in their existing order: 0,1,3 become
        // 0,1,2.
        reindexStations();
    }

    public void moveStationUp(String stationId) {
        // Sorting first makes list neighbours index neighbours. The swap exchanges index values
        // only, so list order is stale until the next sort. The first station or an unknown id
        // changes nothing.
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        for (int i = 1; i < stations.size(); i++) {
            if (stations.get(i).getId().equals(stationId)) {
                int tmp = stations.get(i).getIndex();
                stations.get(i).setIndex(stations.get(i - 1).getIndex());
                stations.get(i - 1).setIndex(tmp);
                break;
            }
        }
    }

    public void moveStationDown(String stationId) {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        // The last station or an unknown id changes nothing.
        for (int i = 0; i < stations.size() - 1; i++) {
            if (stations.get(i).getId().equals(stationId)) {
                int tmp = stations.get(i).getIndex();
                stations.get(i).setIndex(stations.get(i + 1).getIndex());
                stations.get(i + 1).setIndex(tmp);
                break;
            }
        }
    }

    private void reindexStations() {
        stations.sort(Comparator.comparingInt(StationData::getIndex));
        for (int i = 0; i < stations.size(); i++) {
            stations.get(i).setIndex(i);
        }
    }

    public int calcCost(String fromId, String toId) {
        // This sorts the stored list in place. The cost is the sum of costToNext from the nearer
        // station up to, but not including, the farther one, so direction doesn't matter. With
        // costs A=10, B=20, C=30, A→C and C→A are both 30. An unknown id or the same station gives
        // 0.
        stations.sort(Comparator.comparingInt(StationData::getIndex));

        int fromIndex = -1;
        int toIndex = -1;

        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getId().equals(fromId)) fromIndex = i;
            if (stations.get(i).getId().equals(toId)) toIndex = i;
        }

        if (fromIndex == -1 || toIndex == -1) return 0;

        int start = Math.min(fromIndex, toIndex);
        int end = Math.max(fromIndex, toIndex);

        int total = 0;
        for (int i = start; i < end; i++) {
            total += stations.get(i).getCostToNext();
        }
        return total;
    }

    public List<StationData> getSortedStations() {
        // This returns a sorted copy and leaves the stored order alone, unlike calcCost.
        return stations.stream()
                .sorted(Comparator.comparingInt(StationData::getIndex))
                .collect(Collectors.toList());
    }

    public List<VehicleData> getVehicles() { return vehicles; }

    public VehicleData addVehicle(String trainName) {
        VehicleData vehicle = new VehicleData(UUID.randomUUID().toString(), trainName);
        vehicles.add(vehicle);
        return vehicle;
    }

    public void removeVehicle(String vehicleId) {
        vehicles.removeIf(v -> v.getId().equals(vehicleId));
    }

    public VehicleData getVehicle(String vehicleId) {
        // Returns null when no vehicle has the id.
        return vehicles.stream()
                .filter(v -> v.getId().equals(vehicleId))
                .findFirst()
                .orElse(null);
    }



    public int calcTotalCost(String fromId, String toId, TicketTypeData ticket, int personCount) {
        int baseCost = calcCost(fromId, toId);

        // 通常運賃
        int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());

        // 速達料金
        int expressFare = 0;
        if (ticket.hasExpressFee()) {
            expressFare = (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier());
        }

        // 1人あたりの合計 × 人数
        return (normalFare + expressFare) * personCount;
    }

    public void addTicketType(String ticketName, double multiplier, boolean hasExpressFee, String trainName, double expressFeeMultiplier) {
        TicketTypeData ticket = new TicketTypeData(UUID.randomUUID().toString(), ticketName, multiplier);
        ticket.setHasExpressFee(hasExpressFee);
        ticket.setTrainName(trainName);
        ticket.setExpressFeeMultiplier(expressFeeMultiplier);
        ticketTypes.add(ticket);
    }

    public void removeTicketType(String ticketId) {
        ticketTypes.removeIf(t -> t.getId().equals(ticketId));
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("name", name);
        nbt.method_10569("emerald_balance", emeraldBalance);

        class_2499 stationList = new class_2499();
        for (StationData s : stations) {
            stationList.add(s.toNbt());
        }
        nbt.method_10566("stations", stationList);

        // 車両
        class_2499 vehicleList = new class_2499();
        for (VehicleData v : vehicles) {
            vehicleList.add(v.toNbt());
        }
        nbt.method_10566("vehicles", vehicleList);

        // 切符
        class_2499 ticketList = new class_2499();
        for (TicketTypeData t : ticketTypes) {
            ticketList.add(t.toNbt());
        }
        nbt.method_10566("ticket_types", ticketList);

        return nbt;
    }

    public static TicketPreset fromNbt(class_2487 nbt) {
        TicketPreset preset = new TicketPreset(
                nbt.method_10558("id"),
                nbt.method_10558("name")
        );
        preset.setEmeraldBalance(nbt.method_10550("emerald_balance"));

        // 駅
        class_2499 stationList = nbt.method_10554("stations", 10);
        for (class_2520 e : stationList) {
            // Stations are appended in saved order. Their stored indices decide the real ordering.
            preset.stations.add(StationData.fromNbt((class_2487) e));
        }

        // 車両
        class_2499 vehicleList = nbt.method_10554("vehicles", 10);
        for (class_2520 e : vehicleList) {
            preset.vehicles.add(VehicleData.fromNbt((class_2487) e));
        }

        // 切符
        class_2499 ticketList = nbt.method_10554("ticket_types", 10);
        for (class_2520 e : ticketList) {
            preset.ticketTypes.add(TicketTypeData.fromNbt((class_2487) e));
        }

        return preset;
    }
}
