/*
 * Client-side smartphone panel with a home tab that lists the player's reservations and coupon
 * balance, a notice tab that lists active notices, and a step-by-step ticket reservation flow.
 * Each state change (a tab click, a step change or a list pick) updates the screen's fields and
 * calls method_25426 again, which adds the widgets for the current tab or reservation step.
 * method_2389 draws the panel, header and tab bar to match that same state. Reservation picks are
 * held as id strings and resolved against ClientPresetCache on every rebuild, so a later step
 * whose preset or ticket no longer resolves shows only the back button. The CONFIRM step prices
 * the trip from the chosen stations, ticket and car, then sends a ReserveTicketC2SPacket and
 * returns to the home tab.
 */
package com.evrolix.screen.smartphone;

import com.evrolix.client.ClientNoticeCache;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.NoticeEntry;
import com.evrolix.data.ReservationData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.ReserveTicketC2SPacket;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class SmartphoneScreen extends class_465<SmartphoneScreenHandler> {

    /**
     * Chooses which widgets method_25426 builds outside the reservation flow and which half of the
     * tab bar method_2389 highlights; it is only read while isReserving is false.
     */
    @Environment(EnvType.CLIENT)
    private enum BottomTab {
        HOME, NOTICE
    }

    /**
     * Constant order is the flow order: the back button moves to ordinal() - 1, past CAR and
     * SEAT_TYPE when the flow skipped them, so reordering constants changes where "back" lands.
     */
    @Environment(EnvType.CLIENT)
    private enum ReserveStep {
        PRESET, TICKET, SEAT_TYPE, CAR, STATION, CONFIRM
    }

    private BottomTab bottomTab = BottomTab.HOME;
    /**
     * While true, the reservation flow replaces both tabs: no tab buttons are added and the tab
     * bar is not drawn.
     */
    private boolean isReserving = false;
    private ReserveStep reserveStep = ReserveStep.PRESET;

    /**
     * Each selection holds the id of the chosen item, and an empty string means nothing is chosen
     * yet; the ids are looked up again on every rebuild instead of being kept as objects.
     */
    private String selectedPresetId = "";
    private String selectedTicketId = "";
    private String selectedFromId = "";
    private String selectedToId = "";
    /**
     * Becomes true only through the reserved-seat button on the SEAT_TYPE page; the back button
     * reads it to tell whether CAR was visited.
     */
    private boolean selectedReserved = false;
    private String selectedCarId = "";
    /**
     * At most one dropdown is open at a time, because each toggle clears the other and picking a
     * station closes its own list.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown = false;

    /**
     * Both fields are recreated each time the CONFIRM page is built, with defaults of 1 and 0; the
     * reserve button reads their text when it is clicked.
     */
    private class_342 personCountField;
    private class_342 couponField;

    public SmartphoneScreen(SmartphoneScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The 200 by 220 panel size drives the centring in method_25426 and method_2389, and it
        // places the tab bar 25 units above the bottom edge.
        this.field_2792 = 200;
        this.field_2779 = 220;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The sync request is sent on every rebuild, not only on opening, so each tab switch and
        // each reservation step asks for fresh presets.
        ClientPlayNetworking.send(ModPackets.REQUEST_SYNC_PRESETS, PacketByteBufs.empty());
        // Centres the panel: with 854 in field_22789, x is (854 - 200) / 2 = 327.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        method_37067();
        // Tab buttons are added only outside the flow, so from inside it the way back to the tabs
        // is the back button on PRESET or a sent reservation.
        if (isReserving) initReserveScreen(x, y);
        else {
            initBottomTabs(x, y);
            if (bottomTab == BottomTab.HOME) initHomeTab(x, y);
            else initNoticeTab(x, y);
        }
    }

    private void initBottomTabs(int x, int y) {
        // Two buttons 100 wide fill the 200-wide panel along its bottom edge at y + 195; each one
        // sets the tab and then rebuilds.
        int tabY = y + field_2779 - 25;
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.home_tab"), btn -> {
            bottomTab = BottomTab.HOME; method_25426();
        }).method_46434(x, tabY, 100, 25).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.notice_tab"), btn -> {
            bottomTab = BottomTab.NOTICE; method_25426();
        }).method_46434(x + 100, tabY, 100, 25).method_46431());
    }

    private void initHomeTab(int x, int y) {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.new_reservation"), btn -> {
            // Starts a fresh flow with every selection and dropdown cleared, so picks left from an
            // earlier flow never reach the new one.
            isReserving = true; reserveStep = ReserveStep.PRESET;
            selectedPresetId = ""; selectedTicketId = ""; selectedFromId = ""; selectedToId = "";
            selectedCarId = ""; selectedReserved = false; showFromDropdown = false; showToDropdown = false;
            method_25426();
        }).method_46434(x + 5, y + 37, 100, 18).method_46431());
        int coupons = field_2797.getCouponBalance();
        // A button with a no-op handler serves as a read-only coupon balance badge.
        method_37063(class_4185.method_46430(class_2561.method_43470("🎟 " + coupons + "CP"), btn -> {})
                .method_46434(x + 110, y + 37, 85, 18).method_46431());
        List<ReservationData.ReservationEntry> reservations = field_2797.getReservations();
        // With no reservations no list is added, and method_2389 draws the empty-list message in
        // its place.
        if (!reservations.isEmpty()) {
            ScrollableList list = new ScrollableList(this.field_22787, 190, 140, y + 58, y + 198, 35);
            list.method_25333(x + 5);
            for (ReservationData.ReservationEntry entry : reservations) {
                // For example, this builds a label such as "Local A→B ×2 30💎".
                String label = entry.ticketTypeName + " " + entry.fromName + "→" + entry.toName + " ×" + entry.personCount + " " + entry.totalCost + "💎";
                list.addItem(label, false, lbl -> {});
            }
            method_37063(list);
        }
    }

    private void initNoticeTab(int x, int y) {
        List<NoticeEntry> notices = ClientNoticeCache.getActiveNotices();
        // With no active notices no list is added, and method_2389 draws the no-notice message
        // instead.
        if (notices.isEmpty()) return;
        ScrollableList list = new ScrollableList(this.field_22787, 190, 160, y + 37, y + 197, 40);
        list.method_25333(x + 5);
        for (NoticeEntry notice : notices) {
            // A notice with a sale gets its discount appended, so a discount of 20 adds "
            // [20%OFF]".
            String label = notice.getText() + (notice.hasSale() ? " [" + notice.getDiscountPercent() + "%OFF]" : "");
            list.addItem(label, false, lbl -> {});
        }
        method_37063(list);
    }

    private void initReserveScreen(int x, int y) {
        // The back button is added before the step switch, so it stays on screen even when a step
        // returns early because its preset, ticket or vehicle no longer resolves.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.back"), btn -> {
            if (reserveStep == ReserveStep.PRESET) isReserving = false;
            else {
                // For example, from STATION on a ticket without reserved seats, ordinal 4 - 1
                // gives CAR, a false selectedReserved turns that into SEAT_TYPE, and the ticket
                // check below turns it into TICKET.
                reserveStep = ReserveStep.values()[reserveStep.ordinal() - 1];
                // CAR was passed only for a reserved seat, and SEAT_TYPE only for a reserved-seat
                // ticket, so back skips the steps the flow skipped.
                if (reserveStep == ReserveStep.CAR && !selectedReserved) reserveStep = ReserveStep.SEAT_TYPE;
                // If the preset or ticket no longer resolves, ticket stays null and SEAT_TYPE is
                // kept, and that page then shows only this button.
                TicketPreset preset = getSelectedPreset(ClientPresetCache.getPresets());
                TicketTypeData ticket = preset != null ? getSelectedTicket(preset) : null;
                if (reserveStep == ReserveStep.SEAT_TYPE && ticket != null && !ticket.isUseReservedSeat()) reserveStep = ReserveStep.TICKET;
                // Going back into STATION opens it with both lists closed, so the Next button can
                // show.
                if (reserveStep == ReserveStep.STATION) { showFromDropdown = false; showToDropdown = false; }
            }
            method_25426();
        }).method_46434(x + 5, y + 25, 55, 18).method_46431());

        List<TicketPreset> presets = ClientPresetCache.getPresets();
        switch (reserveStep) {
            case PRESET -> {
                ScrollableList presetList = new ScrollableList(this.field_22787, 190, 155, y + 47, y + 202, 22);
                presetList.method_25333(x + 5);
                for (TicketPreset preset : presets) {
                    // The tag uses the sale active for that preset id and reads, for example,
                    // "Name 🏷15%OFF".
                    NoticeEntry sale = ClientNoticeCache.getActiveSale(preset.getId());
                    String label = preset.getName() + (sale != null ? " 🏷" + sale.getDiscountPercent() + "%OFF" : "");
                    presetList.addItem(label, false, lbl -> { selectedPresetId = preset.getId(); reserveStep = ReserveStep.TICKET; method_25426(); });
                }
                method_37063(presetList);
            }
            case TICKET -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                String reservedLabel = class_2561.method_43471("gui.mjtm.reserved_seat").getString();
                ScrollableList ticketList = new ScrollableList(this.field_22787, 190, 155, y + 47, y + 202, 22);
                ticketList.method_25333(x + 5);
                for (TicketTypeData ticket : preset.getTicketTypes()) {
                    // Reserved-seat tickets show only the reserved-seat label, plus the train name
                    // when an express fee applies, and never the ticket name; other tickets show
                    // their name, with the train name in brackets when they are express.
                    String label = ticket.isUseReservedSeat()
                            ? "[" + reservedLabel + "] " + (ticket.hasExpressFee() ? ticket.getTrainName() : "")
                            : ticket.getName() + (ticket.hasExpressFee() ? " [" + ticket.getTrainName() + "]" : "");
                    ticketList.addItem(label, false, lbl -> {
                        // A car and seat type chosen for an earlier ticket do not carry over.
                        selectedTicketId = ticket.getId(); selectedCarId = ""; selectedReserved = false;
                        // Tickets without reserved seats skip SEAT_TYPE and CAR and go straight to
                        // STATION.
                        reserveStep = ticket.isUseReservedSeat() ? ReserveStep.SEAT_TYPE : ReserveStep.STATION;
                        method_25426();
                    });
                }
                method_37063(ticketList);
            }
            case SEAT_TYPE -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                // Free seating is offered when any car of the ticket's vehicle has type FREE, and
                // reserved seating when the vehicle lists any reserved car; with no vehicle
                // neither button appears and only back remains.
                boolean hasFreeCars = vehicle != null && vehicle.getCars().stream().anyMatch(c -> c.getType() == CarData.CarType.FREE);
                boolean hasReservedCars = vehicle != null && !vehicle.getReservedCars().isEmpty();
                int btnX = x + 5; int btnW = 190;
                // With both choices the buttons split the row: 90 wide at x + 5, then 90 wide at x
                // + 105 after a gap of 10. A lone button spans the full 190.
                if (hasFreeCars && hasReservedCars) btnW = 90;
                if (hasFreeCars) {
                    method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.free_seat"), btn -> {
                        // Choosing a free seat clears any car picked earlier, so CONFIRM adds no
                        // car fee.
                        selectedReserved = false; selectedCarId = ""; reserveStep = ReserveStep.STATION; method_25426();
                    }).method_46434(btnX, y + 70, btnW, 28).method_46431());
                    btnX += btnW + 10;
                }
                if (hasReservedCars) {
                    method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.reserved_seat"), btn -> {
                        selectedReserved = true; reserveStep = ReserveStep.CAR; method_25426();
                    }).method_46434(btnX, y + 70, btnW, 28).method_46431());
                }
            }
            case CAR -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                VehicleData vehicle = preset.getVehicle(ticket.getVehicleId());
                if (vehicle == null) return;
                String carSuffix = class_2561.method_43471("gui.mjtm.car_number_suffix").getString();
                ScrollableList carList = new ScrollableList(this.field_22787, 190, 155, y + 47, y + 202, 22);
                carList.method_25333(x + 5);
                // Only reserved cars are listed, each labelled with its car number, the translated
                // suffix and its car name.
                for (CarData car : vehicle.getReservedCars()) {
                    String label = car.getCarNumber() + carSuffix + " " + car.getCarName();
                    carList.addItem(label, false, lbl -> { selectedCarId = car.getId(); reserveStep = ReserveStep.STATION; method_25426(); });
                }
                method_37063(carList);
            }
            case STATION -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                List<StationData> stations = preset.getSortedStations();
                String selectStr = class_2561.method_43471("gui.mjtm.select").getString();
                // Each name falls back to the translated select prompt while its id is empty or
                // matches no station of the preset.
                String fromName = stations.stream().filter(s -> s.getId().equals(selectedFromId)).map(StationData::getName).findFirst().orElse(selectStr);
                String toName = stations.stream().filter(s -> s.getId().equals(selectedToId)).map(StationData::getName).findFirst().orElse(selectStr);
                String depStr = class_2561.method_43471("gui.mjtm.departure").getString();
                String arrStr = class_2561.method_43471("gui.mjtm.arrival").getString();
                int dropY = y + 47;
                method_37063(class_4185.method_46430(class_2561.method_43470(depStr + ": " + fromName + " ▼"), btn -> {
                    showFromDropdown = !showFromDropdown; showToDropdown = false; method_25426();
                }).method_46434(x + 5, dropY, 90, 20).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470(arrStr + ": " + toName + " ▼"), btn -> {
                    showToDropdown = !showToDropdown; showFromDropdown = false; method_25426();
                }).method_46434(x + 105, dropY, 90, 20).method_46431());
                // Only one of the two lists, or else the Next button, is shown at a time.
                if (showFromDropdown) {
                    ScrollableList fromList = new ScrollableList(this.field_22787, 95, 80, dropY + 22, dropY + 102, 20);
                    fromList.method_25333(x + 5);
                    for (StationData s : stations) fromList.addItem(s.getName(), lbl -> { selectedFromId = s.getId(); showFromDropdown = false; method_25426(); });
                    method_37063(fromList);
                } else if (showToDropdown) {
                    ScrollableList toList = new ScrollableList(this.field_22787, 90, 80, dropY + 22, dropY + 102, 20);
                    toList.method_25333(x + 105);
                    for (StationData s : stations) toList.addItem(s.getName(), lbl -> { selectedToId = s.getId(); showToDropdown = false; method_25426(); });
                    method_37063(toList);
                } else if (!selectedFromId.isEmpty() && !selectedToId.isEmpty() && !selectedFromId.equals(selectedToId)) {
                    method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.next"), btn -> {
                        reserveStep = ReserveStep.CONFIRM; method_25426();
                    }).method_46434(x + 5, dropY + 28, 190, 20).method_46431());
                }
            }
            case CONFIRM -> {
                TicketPreset preset = getSelectedPreset(presets);
                if (preset == null) return;
                TicketTypeData ticket = getSelectedTicket(preset);
                if (ticket == null) return;
                // Each fare part is the base cost between the stations times a multiplier, rounded
                // up: with base 15, ticket multiplier 1.0 and express multiplier 0.5, normalFare
                // is 15 and expressFare is ceil(7.5) = 8.
                int baseCost = preset.calcCost(selectedFromId, selectedToId);
                int normalFare = (int) Math.ceil(baseCost * ticket.getMultiplier());
                int expressFare = ticket.hasExpressFee() ? (int) Math.ceil(baseCost * ticket.getExpressFeeMultiplier()) : 0;
                int carFare = 0;
                // The car fee is searched across all vehicles of the preset, taking the first car
                // whose id matches, and stays 0 when no car is chosen; a fee multiplier of 0.2 on
                // base 15 adds ceil(3.0) = 3.
                if (!selectedCarId.isEmpty()) {
                    for (VehicleData v : preset.getVehicles()) {
                        CarData found = v.getCars().stream().filter(c -> c.getId().equals(selectedCarId)).findFirst().orElse(null);
                        if (found != null) { carFare = (int) Math.ceil(baseCost * found.getFeeMultiplier()); break; }
                    }
                }
                // The sale is only shown here as a percentage; the per-person total below is the
                // price before any discount.
                NoticeEntry sale = ClientNoticeCache.getActiveSale(selectedPresetId);
                int currentY = y + 47;
                personCountField = new class_342(this.field_22793, x + 5, currentY, 40, 18, class_2561.method_43471("gui.mjtm.person_count_hint"));
                personCountField.method_1852("1");
                method_37063(personCountField);
                // No-op buttons here act only as labels.
                method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.person_suffix"), btn -> {}).method_46434(x + 48, currentY, 18, 18).method_46431());
                currentY += 22;
                // The coupon maximum is read once when the page is built, and the reserve button
                // clamps to this value.
                int maxCoupons = field_2797.getCouponBalance();
                couponField = new class_342(this.field_22793, x + 75, currentY, 40, 18, class_2561.method_43470("CP"));
                couponField.method_1852("0");
                method_37063(couponField);
                method_37063(class_4185.method_46430(class_2561.method_43470("/" + maxCoupons + "CP"), btn -> {}).method_46434(x + 118, currentY, 77, 18).method_46431());
                currentY += 22;
                if (sale != null) {
                    method_37063(class_4185.method_46430(class_2561.method_43470("🏷 " + sale.getDiscountPercent() + class_2561.method_43471("gui.mjtm.sale_applied").getString()), btn -> {}).method_46434(x + 5, currentY, 190, 16).method_46431());
                    currentY += 20;
                }
                String expressStr = class_2561.method_43471("gui.mjtm.express_label").getString();
                String carStr = class_2561.method_43471("gui.mjtm.car_label").getString();
                String perPersonStr = class_2561.method_43471("gui.mjtm.per_person").getString();
                // With fares of 15, 8 and 3 the label reads "per-person: 26💎" followed by a
                // breakdown of express +8 and car +3; the breakdown is left off when both extras
                // are 0.
                String costLabel = perPersonStr + ": " + (normalFare + expressFare + carFare) + "💎"
                        + (expressFare > 0 || carFare > 0 ? " (" + expressStr + "+" + expressFare + " " + carStr + "+" + carFare + ")" : "")
                        + (sale != null ? " →" + sale.getDiscountPercent() + "%OFF" : "");
                method_37063(class_4185.method_46430(class_2561.method_43470(costLabel), btn -> {}).method_46434(x + 5, currentY, 190, 16).method_46431());
                currentY += 20;
                method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.reserve"), btn -> {
                    try {
                        // Counts outside 1 to 99 and negative coupon amounts make the click do
                        // nothing, as does text that is not an integer, including an empty field,
                        // which throws and is caught below. Coupons above the balance are cut down
                        // to it, so 50 with a balance of 12 sends 12.
                        int count = Integer.parseInt(personCountField.method_1882().trim());
                        if (count < 1 || count > 99) return;
                        int useCoupons = Integer.parseInt(couponField.method_1882().trim());
                        if (useCoupons < 0) return;
                        useCoupons = Math.min(useCoupons, maxCoupons);
                        ClientPlayNetworking.send(ModPackets.RESERVE_TICKET,
                                ReserveTicketC2SPacket.create(selectedPresetId, selectedTicketId, selectedFromId, selectedToId, count, selectedCarId, useCoupons));
                        // After sending, the flow is closed and its selections are cleared, so the
                        // rebuild shows the home tab the flow was started from.
                        isReserving = false; reserveStep = ReserveStep.PRESET;
                        selectedPresetId = ""; selectedTicketId = ""; selectedFromId = ""; selectedToId = "";
                        selectedCarId = ""; selectedReserved = false;
                        method_25426();
                    } catch (NumberFormatException ignored) {}
                }).method_46434(x + 5, currentY, 190, 22).method_46431());
            }
        }
    }

    /**
     * Does a linear search by id and returns null when no preset is selected or the id has left
     * the cache; callers then show only the back button.
     */
    private TicketPreset getSelectedPreset(List<TicketPreset> presets) {
        return presets.stream().filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
    }

    /**
     * Does a linear search of the preset's tickets by id and returns null for an empty or stale
     * selection.
     */
    private TicketTypeData getSelectedTicket(TicketPreset preset) {
        return preset.getTicketTypes().stream().filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
    }

    /**
     * Lets other code rebuild the widgets from the current state and cache contents.
     */
    public void refresh() { method_25426(); }

    /**
     * Any key other than 256 goes straight to a focused class_342 and its result is returned, so
     * typing into the person or coupon field is handled by the field and not by the superclass.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC (key 256) → HandledScreen 기본 동작 (화면 닫기)
        if (keyCode == 256) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        // TextField 가 포커스 상태면 입력 처리
        if (method_25399() instanceof class_342) {
            return method_25399().method_25404(keyCode, scanCode, modifiers);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Fills the panel, then draws a header bar 22 tall across its top.
        context.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFF222222);
        context.method_25294(x, y, x + this.field_2792, y + 22, 0xFF1A73E8);
        context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.smartphone_title").getString(), x + 10, y + 7, 0xFFFFFF, false);
        if (!isReserving) {
            int tabY = y + field_2779 - 25;
            context.method_25294(x, tabY, x + field_2792, y + field_2779, 0xFF333333);
            // The active tab's half of the bottom bar is drawn lighter: the left 100 for HOME, the
            // right 100 for NOTICE.
            if (bottomTab == BottomTab.HOME) context.method_25294(x, tabY, x + 100, y + field_2779, 0xFF555555);
            else context.method_25294(x + 100, tabY, x + field_2792, y + field_2779, 0xFF555555);
            if (bottomTab == BottomTab.HOME) {
                context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.reservation_list").getString(), x + 10, y + 25, 0xCCCCCC, false);
                // The empty message fills the spot where initHomeTab would have placed the list.
                if (field_2797.getReservations().isEmpty()) context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.no_reservation").getString(), x + 15, y + 50, 0x888888, false);
            } else {
                context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.notices").getString(), x + 10, y + 25, 0xCCCCCC, false);
                if (ClientNoticeCache.getActiveNotices().isEmpty()) context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.no_notice").getString(), x + 15, y + 50, 0x888888, false);
            }
        } else {
            // While reserving, the header title names the current step.
            String stepLabel = switch (reserveStep) {
                case PRESET -> class_2561.method_43471("gui.mjtm.step_preset").getString();
                case TICKET -> class_2561.method_43471("gui.mjtm.step_ticket").getString();
                case SEAT_TYPE -> class_2561.method_43471("gui.mjtm.step_seat_type").getString();
                case CAR -> class_2561.method_43471("gui.mjtm.step_car").getString();
                case STATION -> class_2561.method_43471("gui.mjtm.step_station").getString();
                case CONFIRM -> class_2561.method_43471("gui.mjtm.step_confirm").getString();
            };
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.reserve_prefix").getString() + " - " + stepLabel, x + 60, y + 7, 0xFFFFFF, false);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // method_25420 is drawn first, so everything the superclass draws lands on top of it.
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
