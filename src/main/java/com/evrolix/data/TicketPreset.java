/*
 * One fare preset: named stations with a cost to the next station, ticket types that scale that
 * cost, vehicles, lines, passes and an emerald balance. Station order lives in each StationData's
 * index, not its list position. The move methods swap neighbours' indices, removal renumbers to
 * 0..n-1, and calcCost and getSortedStations order by index before use. calcTotalCost builds a
 * fare from calcCost and a TicketTypeData's multipliers. toNbt and fromNbt round-trip every part;
 * lines are saved as id and name only and restored through restoreLine, so the constructor's
 * default line is not duplicated.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public class TicketPreset {
    private String id;
    private String name;
    private List<StationData> stations = new ArrayList<>();
    private List<TicketTypeData> ticketTypes = new ArrayList<>();
    private List<VehicleData> vehicles = new ArrayList<>();
    private int emeraldBalance = 0;

    /**
     * Id of the line every preset has from its creation: the line over the stations the wrench
     * edits, on which the ticket types run.
     */
    public static final String DEFAULT_LINE_ID = "main";
    // The default line comes first; AddLine appends named lines over the same stations.
    private final List<LineData> lines = new ArrayList<>();
    private final List<OtokuPassData> otokuPasses = new ArrayList<>();

    public int getEmeraldBalance() { return emeraldBalance; }
    public void setEmeraldBalance(int v) { this.emeraldBalance = v; }
    /**
     * Plain running total: addEmeraldBalance accepts any amount, including negative ones, and int
     * arithmetic wraps on overflow.
     */
    public void addEmeraldBalance(int amount) { this.emeraldBalance += amount; }

    public TicketPreset(String id, String name) {
        this.id = id;
        this.name = name;
        // The default line starts with the preset's name; renaming either leaves the other alone.
        lines.add(new LineData(this, DEFAULT_LINE_ID, name));
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public List<LineData> getLines() { return lines; }

    /**
     * Null when no line has the id.
     */
    public LineData getLine(String lineId) {
        // Returns the first line whose id matches.
        return lines.stream().filter(l -> l.getId().equals(lineId)).findFirst().orElse(null);
    }

    public LineData addLine(String lineName) {
        // New lines get a random UUID string as their id, which cannot equal DEFAULT_LINE_ID;
        // names may repeat.
        LineData line = new LineData(this, UUID.randomUUID().toString(), lineName);
        lines.add(line);
        return line;
    }

    /**
     * Puts back a saved or synced line: the default line takes the name, any other id is appended.
     */
    public void restoreLine(String lineId, String lineName) {
        // fromNbt runs after the constructor has added the default line, so a saved "main" entry
        // renames that line instead of adding a second one.
        LineData line = getLine(lineId);
        if (line != null) line.setName(lineName);
        else lines.add(new LineData(this, lineId, lineName));
    }

    public List<OtokuPassData> getOtokuPasses() { return otokuPasses; }

    /**
     * Null when no pass has the id.
     */
    public OtokuPassData getOtokuPass(String otokuId) {
        return otokuPasses.stream().filter(o -> o.getId().equals(otokuId)).findFirst().orElse(null);
    }

    public void removeOtokuPass(String otokuId) {
        otokuPasses.removeIf(o -> o.getId().equals(otokuId));
    }

    public List<StationData> getStations() { return stations; }
    public List<TicketTypeData> getTicketTypes() { return ticketTypes; }


    public void addStation(String stationName) {
        // The new index is one past the highest existing index, not the list size, so gaps in
        // loaded indices are kept. For example, indices 0, 1 and 4 give 5, and an empty preset
        // starts at 0.
        int nextIndex = stations.stream()
                .mapToInt(StationData::getIndex)
                .max()
                .orElse(-1) + 1;
        stations.add(new StationData(UUID.randomUUID().toString(), stationName, nextIndex));
    }


    public void removeStation(String stationId) {
        // Renumbering after removal keeps indices 0..n-1; removing B from A(0), B(1), C(2) leaves
        // A(0), C(1).
        stations.removeIf(s -> s.getId().equals(stationId));
        reindexStations();
    }

    public void moveStationUp(String stationId) {
        // Sorting first makes list neighbours index neighbours, so only the two indices are
        // swapped. The station at position 0, or an unknown id, changes nothing.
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
        // The loop stops before the last position, so moving the last station, or an unknown id,
        // changes nothing.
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
        // This sorts the live list in place, so computing a fare also reorders stations as a side
        // effect.
        stations.sort(Comparator.comparingInt(StationData::getIndex));

        int fromIndex = -1;
        int toIndex = -1;

        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getId().equals(fromId)) fromIndex = i;
            if (stations.get(i).getId().equals(toId)) toIndex = i;
        }

        // An unknown station id on either side gives a fare of 0 rather than an error.
        if (fromIndex == -1 || toIndex == -1) return 0;

        // Direction does not matter: costToNext is summed from the lower position up to, but not
        // including, the higher one. With costs 100, 150 and 200 at positions 0 to 2, travel from
        // 0 to 2 or from 2 to 0 costs 250, and a station to itself costs 0.
        int start = Math.min(fromIndex, toIndex);
        int end = Math.max(fromIndex, toIndex);

        int total = 0;
        for (int i = start; i < end; i++) {
            total += stations.get(i).getCostToNext();
        }
        return total;
    }

    public List<StationData> getSortedStations() {
        // Returns a new sorted list and leaves the stored order alone.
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
        // When hasExpressFee is false, the express multiplier is ignored even if it is set.
        if (ticket.hasExpressFee()) {
            expressFare = (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier());
        }

        // 1人あたりの合計 × 人数
        return (normalFare + expressFare) * personCount;
    }

    public void addTicketType(String ticketName, double multiplier, boolean hasExpressFee, String trainName, double expressFeeMultiplier) {
        // New ticket types get a random id; useReservedSeat and vehicleId keep their defaults.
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

        // 路線（駅はプリセットのもの。IDと名前だけ）
        class_2499 lineList = new class_2499();
        for (LineData l : lines) {
            class_2487 lineNbt = new class_2487();
            lineNbt.method_10582("id", l.getId());
            lineNbt.method_10582("name", l.getName());
            lineList.add(lineNbt);
        }
        nbt.method_10566("lines", lineList);

        // おトクパス
        class_2499 otokuList = new class_2499();
        for (OtokuPassData o : otokuPasses) {
            otokuList.add(o.toNbt());
        }
        nbt.method_10566("otoku_passes", otokuList);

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
            // Stations keep their saved indices as they are; nothing renumbers them on load.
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

        // 路線（無い古いデータは既定の路線だけ）
        for (class_2520 e : nbt.method_10554("lines", 10)) {
            class_2487 lineNbt = (class_2487) e;
            // The default line from the constructor is renamed here, and other ids are appended in
            // saved order.
            preset.restoreLine(lineNbt.method_10558("id"), lineNbt.method_10558("name"));
        }

        // おトクパス
        for (class_2520 e : nbt.method_10554("otoku_passes", 10)) {
            preset.otokuPasses.add(OtokuPassData.fromNbt((class_2487) e));
        }

        return preset;
    }
}
