/*
 * Server-side store of ticket reservations, grouped by player UUID string and saved with the
 * world. ReservationEntry holds one booking and converts itself to and from NBT. The outer class
 * writes one compound holding a list per player and reads it back in fromNbt. get finds the
 * instance by a fixed name on the server's world keyed by class_1937.field_25179, building a fresh
 * one with the no-argument constructor when none is stored. addReservation and removeReservation
 * call method_80 after changing the map, and getReservations returns the live list.
 */
package com.evrolix.data;

import com.evrolix.util.TripSegmentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

public class ReservationData extends class_18 {

    // プレイヤーUUID → 予約リスト
    private final Map<String, List<ReservationEntry>> reservations = new HashMap<>();

    /**
     * Fields are public and mutable. carId, code and segments default to empty, so plain
     * reservations save and load without them.
     */
    public static class ReservationEntry {
        public String presetId;
        public String ticketTypeId;
        public String ticketTypeName;
        public String fromId;
        public String fromName;
        public String toId;
        public String toName;
        public int personCount;
        public int totalCost;
        public String reservationId;
        // 予約した号車（自由席・号車なしは空）
        public String carId = "";
        // 乗換券の予約番号（プレイヤーに表示する。通常の予約は空）
        public String code = "";
        // 乗換券の区間（通常の予約は空）
        public List<TripSegment> segments = List.of();

        public ReservationEntry(String presetId, String ticketTypeId, String ticketTypeName,
                                String fromId, String fromName, String toId, String toName,
                                int personCount, int totalCost) {
            // Each new entry gets a fresh random UUID string as its id; fromNbt overwrites it with
            // the saved id.
            this.reservationId = UUID.randomUUID().toString();
            this.presetId = presetId;
            this.ticketTypeId = ticketTypeId;
            this.ticketTypeName = ticketTypeName;
            this.fromId = fromId;
            this.fromName = fromName;
            this.toId = toId;
            this.toName = toName;
            this.personCount = personCount;
            this.totalCost = totalCost;
        }

        /**
         * A reservation of a multi-leg ticket: it runs from the first leg's start to the last
         * leg's end under the first leg's ticket type and car, keeps its legs for the transfer
         * ticket it is received as, and gets a code to show the player. The legs' own presets are
         * not kept, as the ticket does not carry them.
         */
        public static ReservationEntry createTransfer(String presetId, List<TripSegment> segments, List<String> presetIds,
                                                      int personCount, int totalCost) {
            // segments.get(0) throws on an empty list, so callers must pass at least one leg. With
            // a single leg, first and last are the same segment.
            TripSegment first = segments.get(0);
            TripSegment last = segments.get(segments.size() - 1);
            ReservationEntry e = new ReservationEntry(presetId, first.getTicketTypeId(), first.getTicketTypeName(),
                    first.getFromStationId(), first.getFromStationName(), last.getToStationId(), last.getToStationName(),
                    personCount, totalCost);
            e.carId = first.getCarId();
            // The code is the first eight characters of the UUID, uppercased; for example, an id
            // starting 3f2a9c1e- gives 3F2A9C1E. It is not checked against other entries' codes.
            e.code = e.reservationId.substring(0, 8).toUpperCase();
            // The list passed in is stored as is, not copied.
            e.segments = segments;
            return e;
        }

        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10582("reservation_id", reservationId);
            nbt.method_10582("preset_id", presetId);
            nbt.method_10582("ticket_type_id", ticketTypeId);
            nbt.method_10582("ticket_type_name", ticketTypeName);
            nbt.method_10582("from_id", fromId);
            nbt.method_10582("from_name", fromName);
            nbt.method_10582("to_id", toId);
            nbt.method_10582("to_name", toName);
            nbt.method_10569("person_count", personCount);
            nbt.method_10569("total_cost", totalCost);
            nbt.method_10582("car_id", carId);
            nbt.method_10582("code", code);
            // Legs are written only for transfer entries, so a plain reservation's compound has no
            // segments key and reloads with the empty default.
            if (!segments.isEmpty()) TripSegmentUtil.setSegments(nbt, segments);
            return nbt;
        }

        public static ReservationEntry fromNbt(class_2487 nbt) {
            // The constructor draws a new UUID here, which is replaced just below by the saved
            // reservation_id, so the id survives a reload.
            ReservationEntry e = new ReservationEntry(
                    nbt.method_10558("preset_id"),
                    nbt.method_10558("ticket_type_id"),
                    nbt.method_10558("ticket_type_name"),
                    nbt.method_10558("from_id"),
                    nbt.method_10558("from_name"),
                    nbt.method_10558("to_id"),
                    nbt.method_10558("to_name"),
                    nbt.method_10550("person_count"),
                    nbt.method_10550("total_cost")
            );
            e.reservationId = nbt.method_10558("reservation_id");
            e.carId = nbt.method_10558("car_id");
            e.code = nbt.method_10558("code");
            // Checking for the key first keeps segments at List.of() for entries saved without
            // legs.
            if (nbt.method_10545(TripSegmentUtil.KEY_SEGMENTS)) e.segments = TripSegmentUtil.getSegments(nbt);
            return e;
        }
    }

    public void addReservation(String playerUuid, ReservationEntry entry) {
        // A player's list is created on their first booking; adding the same entry object twice
        // stores it twice.
        reservations.computeIfAbsent(playerUuid, k -> new ArrayList<>()).add(entry);
        method_80();
    }

    public void removeReservation(String playerUuid, String reservationId) {
        // An unknown player is a no-op with no method_80 call; a known player with no matching id
        // still triggers method_80.
        List<ReservationEntry> list = reservations.get(playerUuid);
        if (list != null) {
            list.removeIf(e -> e.reservationId.equals(reservationId));
            method_80();
        }
    }

    public List<ReservationEntry> getReservations(String playerUuid) {
        // Returns the stored list itself, so a caller's edits change saved data without calling
        // method_80; an unknown player gets an immutable empty list.
        return reservations.getOrDefault(playerUuid, Collections.emptyList());
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2487 allPlayers = new class_2487();
        // Each player's UUID string becomes a key in one compound, mapped to that player's list of
        // entry compounds. Players whose lists have emptied are still written, with an empty list.
        reservations.forEach((uuid, entries) -> {
            class_2499 list = new class_2499();
            entries.forEach(e -> list.add(e.toNbt()));
            allPlayers.method_10566(uuid, list);
        });
        nbt.method_10566("reservations", allPlayers);
        return nbt;
    }

    public static ReservationData fromNbt(class_2487 nbt) {
        ReservationData data = new ReservationData();
        class_2487 allPlayers = nbt.method_10562("reservations");
        for (String uuid : allPlayers.method_10541()) {
            // Type 10 asks for a list of compounds, which matches what method_75 writes for each
            // player.
            class_2499 list = allPlayers.method_10554(uuid, 10);
            List<ReservationEntry> entries = new ArrayList<>();
            for (class_2520 e : list) {
                entries.add(ReservationEntry.fromNbt((class_2487) e));
            }
            data.reservations.put(uuid, entries);
        }
        return data;
    }

    public static ReservationData get(MinecraftServer server) {
        // get always uses the world keyed by class_1937.field_25179, so every caller shares one
        // instance, whatever world it acts in.
        class_26 manager = server.method_3847(class_1937.field_25179).method_17983();
        // The name string is the storage key; changing it would leave reservations saved under the
        // old name unreachable.
        return manager.method_17924(
                ReservationData::fromNbt,
                ReservationData::new,
                "mtr_japan_ticket_mod_reservations"
        );
    }
}
