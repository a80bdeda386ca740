/*
 * Works out the fare for leaving at a named station, given the stations a card may have entered
 * at; each entry candidate names a preset, a line and a station. readEntryCandidates turns card
 * NBT into that candidate list. resolveCheapestFare prices each candidate along its own line only.
 * resolveCheapestRouteWithTransfers runs a cheapest-path search over every station of every
 * preset: riding a line costs LineData.calcCost, and changing to a same-named station on another
 * line is free. Both return a Result with the cost and the candidate whose start led to it, or
 * null when no route is found.
 */
package com.evrolix.util;

import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.server.MinecraftServer;

public final class IcFareResolver {
    private IcFareResolver() {
    }

    /**
     * One station on one line of one preset. As a record it compares by value, so it works as a
     * map key and two lines sharing a station id stay separate nodes.
     */
    private record RouteNode(String presetId, String lineId, String stationId) {
    }

    /**
     * Queue item holding the cost when queued and the candidate the path started from, carried
     * along so the result can report it.
     */
    private record SearchEntry(RouteNode node, int cost, EntryLineEntry candidate) {
    }

    public record Result(int cost, EntryLineEntry usedCandidate) {
    }

    /**
     * Unlike EntryLineListUtil.read, a list that yields no valid entries also falls back to the
     * three single-entry keys. If any of those is empty, the result is an empty list.
     */
    public static List<EntryLineEntry> readEntryCandidates(class_2487 icNbt) {
        List<EntryLineEntry> result = new ArrayList<>();

        if (icNbt.method_10573("entry_line_candidates", 9)) {
            class_2499 list = icNbt.method_10554("entry_line_candidates", 10);
            for (class_2520 e : list) {
                EntryLineEntry entry = EntryLineEntry.fromNbt((class_2487) e);
                if (entry.isValid()) result.add(entry);
            }
            if (!result.isEmpty()) return result;
        }

        String entryStation = icNbt.method_10558("entry_station");
        String entryLineId = icNbt.method_10558("entry_line_id");
        String entryPresetId = icNbt.method_10558("entry_preset_id");

        if (!entryStation.isEmpty() && !entryLineId.isEmpty() && !entryPresetId.isEmpty()) {
            result.add(new EntryLineEntry(entryPresetId, entryLineId, "", entryStation));
        }

        return result;
    }

    /**
     * Null when either the preset or the line is missing.
     */
    private static LineData getLine(PresetData presetData, RouteNode node) {
        TicketPreset preset = presetData.getPreset(node.presetId());
        if (preset == null) return null;
        return preset.getLine(node.lineId());
    }

    /**
     * Linear scan for the first station with the node's id; null if the line or station is gone.
     */
    private static StationData getStation(PresetData presetData, RouteNode node) {
        LineData line = getLine(presetData, node);
        if (line == null) return null;
        return line.getStations().stream()
                .filter(s -> s.getId().equals(node.stationId()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Only a move to a different line, where preset or line id differs, whose station has exactly
     * the same name counts as a transfer.
     */
    private static boolean isTransferable(PresetData presetData, RouteNode from, RouteNode to) {
        if (from.presetId().equals(to.presetId()) && from.lineId().equals(to.lineId())) {
            return false;
        }

        StationData fromStation = getStation(presetData, from);
        StationData toStation = getStation(presetData, to);
        if (fromStation == null || toStation == null) {
            return false;
        }

        return fromStation.getName().equals(toStation.getName());
    }

    public static Result resolveCheapestRouteWithTransfers(
            MinecraftServer server,
            List<EntryLineEntry> candidates,
            String exitStationName
    ) {
        // Null or empty inputs, no stations at all, and an unreachable exit all return null.
        if (server == null || candidates == null || candidates.isEmpty()) return null;
        if (exitStationName == null || exitStationName.isEmpty()) return null;

        PresetData presetData = PresetData.get(server);

        List<RouteNode> allNodes = new ArrayList<>();
        for (TicketPreset preset : presetData.getAllPresets()) {
            for (LineData line : preset.getLines()) {
                for (StationData station : line.getStations()) {
                    allNodes.add(new RouteNode(preset.getId(), line.getId(), station.getId()));
                }
            }
        }
        if (allNodes.isEmpty()) return null;

        Map<String, List<RouteNode>> nodesByStationName = new HashMap<>();
        for (RouteNode node : allNodes) {
            StationData station = getStation(presetData, node);
            if (station == null) continue;
            nodesByStationName.computeIfAbsent(station.getName(), k -> new ArrayList<>()).add(node);
        }

        // Search targets are stations named as the exit plus stations whose name also occurs on
        // another line. Rides jump straight between these on one line via calcCost, so
        // intermediate stops never become nodes. For line X with a, b, c and line Y with c and d,
        // exiting at d, the targets are X/c, Y/c and Y/d, and b is skipped.
        List<RouteNode> importantNodes = new ArrayList<>();
        for (RouteNode node : allNodes) {
            StationData station = getStation(presetData, node);
            if (station == null) continue;

            // 降りる駅
            if (station.getName().equals(exitStationName)) {
                importantNodes.add(node);
                continue;
            }

            // 同じ駅名の別路線にノードがある駅を重要ノード
            List<RouteNode> sameNameNodes = nodesByStationName.get(station.getName());
            if (sameNameNodes == null) continue;

            boolean hasOtherRoute = false;
            for (RouteNode other : sameNameNodes) {
                // sameNameNodes also holds this node itself, so only a node on a different preset
                // or line marks a transfer point.
                if (!node.presetId().equals(other.presetId()) || !node.lineId().equals(other.lineId())) {
                    hasOtherRoute = true;
                    break;
                }
            }
            if (hasOtherRoute) {
                importantNodes.add(node);
            }
        }

        Map<RouteNode, Integer> bestCost = new HashMap<>();
        PriorityQueue<SearchEntry> queue = new PriorityQueue<>(Comparator.comparingInt(SearchEntry::cost));

        // 入場候補をシードにする
        for (EntryLineEntry candidate : candidates) {
            TicketPreset preset = presetData.getPreset(candidate.presetId());
            if (preset == null) continue;
            LineData line = preset.getLine(candidate.lineId());
            if (line == null) continue;

            String stationId = candidate.stationId();
            if (stationId.isEmpty()) {
                stationId = line.getStations().stream()
                        .filter(s -> s.getName().equals(candidate.stationName()))
                        .map(StationData::getId)
                        .findFirst()
                        .orElse("");
            }
            if (stationId.isEmpty()) continue;

            RouteNode start = new RouteNode(candidate.presetId(), candidate.lineId(), stationId);
            int cost = 0;

            int oldCost = bestCost.getOrDefault(start, Integer.MAX_VALUE);
            if (cost < oldCost) {
                bestCost.put(start, cost);
                queue.add(new SearchEntry(start, cost, candidate));
            }
        }

        while (!queue.isEmpty()) {
            SearchEntry current = queue.poll();

            // A node whose cost improved keeps its older, dearer entry in the queue. An entry
            // whose cost no longer matches bestCost is stale and is skipped.
            int knownCost = bestCost.getOrDefault(current.node(), Integer.MAX_VALUE);
            if (current.cost() != knownCost) continue;

            StationData currentStation = getStation(presetData, current.node());
            if (currentStation == null) continue;

            // 降車駅に到達
            if (currentStation.getName().equals(exitStationName)) {
                return new Result(current.cost(), current.candidate());
            }

            LineData currentLine = getLine(presetData, current.node());
            if (currentLine == null) continue;

            // 同じ路線内の重要ノードへの移動
            for (RouteNode target : importantNodes) {
                if (!current.node().presetId().equals(target.presetId())) continue;
                if (!current.node().lineId().equals(target.lineId())) continue;
                if (current.node().stationId().equals(target.stationId())) continue;

                int segmentCost = currentLine.calcCost(current.node().stationId(), target.stationId());
                // Negative segment costs are skipped, which keeps path costs from ever decreasing.
                if (segmentCost < 0) continue;

                int newCost = current.cost() + segmentCost;
                int oldCost = bestCost.getOrDefault(target, Integer.MAX_VALUE);
                if (newCost < oldCost) {
                    bestCost.put(target, newCost);
                    queue.add(new SearchEntry(target, newCost, current.candidate()));
                }
            }

            // 乗換ノード
            List<RouteNode> transferCandidates = nodesByStationName.get(currentStation.getName());
            if (transferCandidates == null) continue;

            for (RouteNode target : transferCandidates) {
                if (!isTransferable(presetData, current.node(), target)) continue;

                int newCost = current.cost();

                int oldCost = bestCost.getOrDefault(target, Integer.MAX_VALUE);
                if (newCost < oldCost) {
                    bestCost.put(target, newCost);
                    queue.add(new SearchEntry(target, newCost, current.candidate()));
                }
            }
        }

        return null;
    }

    /**
     * Each candidate is priced from its station to the first station on the same line named
     * exitStationName, with name lookups in getSortedStations order. A null or unmatched exit name
     * skips every candidate and returns null. The lowest cost wins and ties keep the earlier
     * candidate: for candidates costing 300 and 200, the result is 200 with the second candidate.
     */
    public static Result resolveCheapestFare(MinecraftServer server, List<EntryLineEntry> candidates, String exitStationName) {
        if (server == null || candidates.isEmpty()) return null;
        PresetData presetData = PresetData.get(server);

        Result best = null;
        for (EntryLineEntry candidate : candidates) {
            TicketPreset preset = presetData.getPreset(candidate.presetId());
            if (preset == null) continue;
            LineData line = preset.getLine(candidate.lineId());
            if (line == null) continue;

            String fromId = candidate.stationId();
            if (fromId.isEmpty()) {
                fromId = line.getSortedStations().stream()
                        .filter(s -> s.getName().equals(candidate.stationName()))
                        .map(StationData::getId)
                        .findFirst()
                        .orElse("");
            }
            if (fromId.isEmpty()) continue;

            String toId = line.getSortedStations().stream()
                    .filter(s -> s.getName().equals(exitStationName))
                    .map(StationData::getId)
                    .findFirst()
                    .orElse("");
            if (toId.isEmpty()) continue;

            int cost = line.calcCost(fromId, toId);
            if (cost < 0) continue;
            if (best == null || cost < best.cost()) {
                best = new Result(cost, candidate);
            }
        }

        return best;
    }
}
