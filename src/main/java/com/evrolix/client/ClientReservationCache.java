/*
 * Holds the reservations in a static list that update swaps out and getReservations hands back as
 * is, so every reader shares the stored list.
 */
package com.evrolix.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side copy of the player's own reservations, replaced whole on each SYNC_RESERVATIONS.
 */
@Environment(EnvType.CLIENT)
public class ClientReservationCache {

    /**
     * A plain holder filled field by field. Its strings start empty and its two counts at 0, so an
     * unset field is never null.
     */
    @Environment(EnvType.CLIENT)
    public static class Entry {
        public String reservationId = "";
        public String ticketTypeName = "";
        public String fromName = "";
        public String toName = "";
        public int personCount;
        public int totalCost;
        public String presetId = "";
    }

    private static List<Entry> reservations = new ArrayList<>();

    public static void update(List<Entry> newReservations) {
        reservations = newReservations;
    }

    public static List<Entry> getReservations() {
        return reservations;
    }
}
