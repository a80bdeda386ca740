/*
 * Client screen for an overpay machine with three modes: a main menu, a multi-step purchase of an
 * overpay ticket, and topping up an IC balance. Every click changes the state fields and then
 * re-runs method_25426, which clears the widgets and rebuilds the ones for the current state and
 * step. Between rebuilds, those fields are the screen's only memory. The purchase walks through
 * ticket, car, stations and confirmation, looking the preset up in ClientPresetCache by the id
 * from field_2797 on every rebuild. It works out the fare difference to this machine's station
 * before sending BuyOverpayTicketC2SPacket, while a top-up parses an amount and sends
 * AddIcBalanceC2SPacket.
 */
package com.evrolix.screen.overpay;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.BuyOverpayTicketC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class OverpayMachineScreen extends class_465<OverpayMachineScreenHandler> {

    /**
     * Drawn as a 256 by 256 region at the panel origin in method_2389, matching the panel size set
     * in the constructor.
     */
    private static final class_2960 BACKGROUND_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/gui/ticket_machine.png");

    @Environment(EnvType.CLIENT)
    private enum OverpayState { MAIN, BUY_OVERPAY, ADD_IC_BALANCE }

    /**
     * Order matters: the back button steps to ordinal - 1 (past CAR when it was skipped), so
     * reordering these changes where "back" leads.
     */
    @Environment(EnvType.CLIENT)
    private enum OverpayStep { TICKET, CAR, STATION, CONFIRM }

    /**
     * These fields persist across rebuilds; method_25426 never resets them, so clearing is done by
     * hand in the buy and issue buttons.
     */
    private OverpayState state = OverpayState.MAIN;
    private OverpayStep overpayStep = OverpayStep.TICKET;
    /**
     * Selections are ids compared with equals, and the empty string means nothing chosen; for the
     * car it means a free seat.
     */
    private String selectedTicketId = "";
    private String selectedCarId = "";
    private String selectedFromId = "";
    private String selectedToId = "";
    /**
     * At most one dropdown is open at a time, since each toggle button also closes the other.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown = false;
    /**
     * Set once the handler's ticket data has been applied, so later rebuilds inside the purchase
     * flow keep the user's edits instead of re-applying it; it also makes back return straight to
     * the main menu.
     */
    private boolean autoFilled = false;

    public OverpayMachineScreen(OverpayMachineScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Sets the panel size used for centering: on a screen 480 wide, x = (480 - 256) / 2 = 112.
        field_2792 = 256; field_2779 = 256;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        // Pre-fill the selection from the handler's ticket data once and jump to confirmation
        if (state == OverpayState.BUY_OVERPAY && !autoFilled && !field_2797.getTicketTypeId().isEmpty()) {
            // Only reachable after the buy button has reset autoFilled and set BUY_OVERPAY, and
            // only when field_2797 carries a ticket type id; the step then jumps past ticket, car
            // and station straight to CONFIRM.
            autoFilled = true;
            selectedTicketId = field_2797.getTicketTypeId();
            selectedFromId = field_2797.getFromId();
            selectedToId = field_2797.getToId();
            TicketPreset preset = getPreset();
            // The car is matched by name; with no preset or no match the car id stays empty, as
            // the buy button left it.
            if (preset != null) selectedCarId = resolveCarId(preset, field_2797.getCarName());
            overpayStep = OverpayStep.CONFIRM;
        }
        switch (state) {
            case MAIN           -> initMainScreen(x, y);
            case BUY_OVERPAY    -> initBuyOverpayScreen(x, y);
            case ADD_IC_BALANCE -> initAddIcBalanceScreen(x, y);
        }
    }

    /**
     * Both buttons only change state and rebuild; choosing buy also wipes every earlier selection
     * and autoFilled so the auto-fill check in method_25426 can fire again.
     */
    private void initMainScreen(int x, int y) {
        method_37067();
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.overpay_buy"), btn -> {
            state = OverpayState.BUY_OVERPAY; overpayStep = OverpayStep.TICKET;
            selectedTicketId = ""; selectedCarId = ""; selectedFromId = ""; selectedToId = "";
            autoFilled = false;
            method_25426();
        }).dimensions(x + 20, y + 80, 216, 40).build());

        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_ic_balance"), btn -> {
            state = OverpayState.ADD_IC_BALANCE; method_25426();
        }).dimensions(x + 20, y + 135, 216, 35).build());
    }

    /**
     * Rebuilds one step of the purchase; with no matching preset only the back button is added,
     * and method_2389 draws the not-configured message.
     */
    private void initBuyOverpayScreen(int x, int y) {
        method_37067();
        addBackButton(x, y);
        TicketPreset preset = getPreset();
        if (preset == null) return;

        switch (overpayStep) {
            case TICKET -> {
                ScrollableList ticketList = new ScrollableList(field_22787, 226, 160, y + 38, y + 198, 22);
                ticketList.method_25333(x + 15);
                for (TicketTypeData ticket : preset.getTicketTypes()) {
                    boolean sel = selectedTicketId.equals(ticket.getId());
                    // Selected entries start with an arrow, others with a full-width space to keep
                    // names aligned; the train name appears only for tickets with an express fee,
                    // followed by the multiplier.
                    String label = (sel ? "▶ " : "　") + ticket.getName()
                        + (ticket.hasExpressFee() ? " [" + ticket.getTrainName() + "]" : "")
                        + " ×" + ticket.getMultiplier();
                    ticketList.addItem(label, sel, lbl -> {
                        selectedTicketId = ticket.getId();
                        // Presets without vehicles skip the car step entirely.
                        overpayStep = preset.getVehicles().isEmpty() ? OverpayStep.STATION : OverpayStep.CAR;
                        method_25426();
                    });
                }
                method_37063(ticketList);
            }
            case CAR -> {
                // Free seat clears any chosen car, so no car fee is added at confirmation.
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.free_seat"), btn -> {
                    selectedCarId = "";
                    overpayStep = OverpayStep.STATION;
                    method_25426();
                }).dimensions(x + 15, y + 38, 226, 22).build());

                ScrollableList carList = new ScrollableList(field_22787, 226, 130, y + 65, y + 195, 22);
                carList.method_25333(x + 15);
                // Cars of every vehicle are flattened into one list.
                for (VehicleData v : preset.getVehicles()) {
                    for (CarData car : v.getCars()) {
                        boolean sel = selectedCarId.equals(car.getId());
                        String label = (sel ? "▶ " : "　") + car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString() + " " + car.getCarName();
                        carList.addItem(label, sel, lbl -> {
                            selectedCarId = car.getId();
                            overpayStep = OverpayStep.STATION;
                            method_25426();
                        });
                    }
                }
                method_37063(carList);
            }
            case STATION -> {
                List<StationData> stations = preset.getSortedStations();
                String selectStr = class_2561.method_43471("gui.mjtm.select").getString();
                String depStr = class_2561.method_43471("gui.mjtm.departure").getString();
                String arrStr = class_2561.method_43471("gui.mjtm.overpay_original_to").getString();
                // Names are looked up by id in the sorted station list; an unset or unknown id
                // shows the select text instead.
                String fromName = stations.stream().filter(s -> s.getId().equals(selectedFromId)).map(StationData::getName).findFirst().orElse(selectStr);
                String toName = stations.stream().filter(s -> s.getId().equals(selectedToId)).map(StationData::getName).findFirst().orElse(selectStr);
                int dropY = y + 38;
                method_37063(CustomButton.create(class_2561.method_43470(depStr + ": " + fromName + " ▼"), btn -> {
                    showFromDropdown = !showFromDropdown; showToDropdown = false; method_25426();
                }).dimensions(x + 15, dropY, 110, 20).build());
                method_37063(CustomButton.create(class_2561.method_43470(arrStr + ": " + toName + " ▼"), btn -> {
                    showToDropdown = !showToDropdown; showFromDropdown = false; method_25426();
                }).dimensions(x + 131, dropY, 110, 20).build());
                if (showFromDropdown) {
                    ScrollableList fromList = new ScrollableList(field_22787, 110, 100, dropY + 22, dropY + 122, 20);
                    fromList.method_25333(x + 15);
                    for (StationData s : stations)
                        fromList.addItem(s.getName(), lbl -> { selectedFromId = s.getId(); showFromDropdown = false; method_25426(); });
                    method_37063(fromList);
                } else if (showToDropdown) {
                    ScrollableList toList = new ScrollableList(field_22787, 110, 100, dropY + 22, dropY + 122, 20);
                    toList.method_25333(x + 131);
                    for (StationData s : stations)
                        toList.addItem(s.getName(), lbl -> { selectedToId = s.getId(); showToDropdown = false; method_25426(); });
                    method_37063(toList);
                } else if (!selectedFromId.isEmpty() && !selectedToId.isEmpty() && !selectedFromId.equals(selectedToId)) {
                    method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"), btn -> {
                        overpayStep = OverpayStep.CONFIRM; method_25426();
                    }).dimensions(x + 15, dropY + 28, 226, 20).build());
                }
            }
            case CONFIRM -> {
                // The ticket and both stations are resolved again from their ids, and if any is
                // missing only the back button remains. The destination is matched by name against
                // field_2797's station name, not by id.
                TicketTypeData ticket = preset.getTicketTypes().stream()
                    .filter(t -> t.getId().equals(selectedTicketId)).findFirst().orElse(null);
                StationData from = preset.getStations().stream()
                    .filter(s -> s.getId().equals(selectedFromId)).findFirst().orElse(null);
                StationData to = preset.getStations().stream()
                    .filter(s -> s.getId().equals(selectedToId)).findFirst().orElse(null);
                StationData dest = preset.getStations().stream()
                    .filter(s -> s.getName().equals(field_2797.getStationName())).findFirst().orElse(null);
                if (ticket == null || from == null || to == null) return;

                int originalCost = preset.calcCost(selectedFromId, selectedToId);
                // When no station has that name the actual cost is 0, so every actual fare is 0
                // and the difference below clamps to no charge.
                int actualCost = dest != null ? preset.calcCost(selectedFromId, dest.getId()) : 0;

                // Each fare rounds up on its own. Example: original cost 10, actual cost 15,
                // multiplier 1.0 and express multiplier 0.25 give fares 10 and 15 and express fees
                // ceil(2.5) = 3 and ceil(3.75) = 4.
                int originalFare = (int) Math.ceil(originalCost * ticket.getMultiplier());
                int actualFare = (int) Math.ceil(actualCost * ticket.getMultiplier());
                int originalExpress = ticket.hasExpressFee() ? (int) Math.ceil(originalCost * ticket.getExpressFeeMultiplier()) : 0;
                int actualExpress = ticket.hasExpressFee() ? (int) Math.ceil(actualCost * ticket.getExpressFeeMultiplier()) : 0;

                // Only the first vehicle holding the selected car counts, and its car fee
                // difference is floored at 0 separately. With a fee multiplier of 0.5 and the
                // costs above, ceil(5.0) = 5 and ceil(7.5) = 8 give 3.
                int carFareDiff = 0;
                if (!selectedCarId.isEmpty()) {
                    for (VehicleData v : preset.getVehicles()) {
                        CarData car = v.getCars().stream().filter(c -> c.getId().equals(selectedCarId)).findFirst().orElse(null);
                        if (car != null) {
                            int originalCarFare = (int) Math.ceil(originalCost * car.getFeeMultiplier());
                            int actualCarFare = (int) Math.ceil(actualCost * car.getFeeMultiplier());
                            carFareDiff = Math.max(0, actualCarFare - originalCarFare);
                            break;
                        }
                    }
                }
                // Continuing the example, diff = 15 - 10 + (4 - 3) + 3 = 9; a ride shorter than
                // the one paid for clamps to 0 rather than going negative.
                int diff = Math.max(0, actualFare - originalFare + (actualExpress - originalExpress) + carFareDiff);

                int confirmY = y + 38;
                // These buttons do nothing on click and only serve as labelled boxes for the
                // route, destination and difference.
                method_37063(CustomButton.create(class_2561.method_43470(from.getName() + " → " + to.getName()), btn -> {})
                    .dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 22;
                method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.overpay_dest").getString() + ": " + field_2797.getStationName()), btn -> {})
                    .dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 22;
                String diffLabel = diff > 0
                    ? class_2561.method_43471("gui.mjtm.overpay_diff").getString() + ": " + diff + "💎"
                    : class_2561.method_43471("gui.mjtm.overpay_no_charge").getString();
                method_37063(CustomButton.create(class_2561.method_43470(diffLabel), btn -> {})
                    .dimensions(x + 15, confirmY, 226, 18).build());
                confirmY += 28;

                // The car id is copied when the widgets are built, while the ticket and station
                // ids are read from the fields at click time.
                String fCarId = selectedCarId;
                method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.overpay_issue"), btn -> {
                    ClientPlayNetworking.send(ModPackets.BUY_OVERPAY_TICKET,
                        BuyOverpayTicketC2SPacket.create(field_2797.getMachinePos(), selectedTicketId, selectedFromId, selectedToId, fCarId));
                    // After sending, the state returns to the main menu and every selection plus
                    // autoFilled is cleared, so the next purchase starts empty.
                    state = OverpayState.MAIN;
                    selectedTicketId = ""; selectedCarId = ""; selectedFromId = ""; selectedToId = ""; autoFilled = false;
                    method_25426();
                }).dimensions(x + 15, confirmY, 226, 22).build());
            }
        }
    }

    private void initAddIcBalanceScreen(int x, int y) {
        method_37067();
        addBackButton(x, y);
        class_342 amountField = new class_342(field_22793, x + 20, y + 105, 60, 20,
            class_2561.method_43471("gui.mjtm.emerald_amount_hint"));
        // Starts at 1 on every rebuild, since the field is recreated each time.
        amountField.method_1852("1");
        method_37063(amountField);
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.add_balance"), btn -> {
            try {
                // Trims before parsing; text Integer.parseInt rejects (empty, letters, beyond int
                // range) makes the click do nothing and keeps this screen open, while any accepted
                // integer is sent as is.
                int amount = Integer.parseInt(amountField.method_1882().trim());
                ClientPlayNetworking.send(ModPackets.ADD_IC_BALANCE,
                    AddIcBalanceC2SPacket.create(field_2797.getMachinePos(), amount));
                state = OverpayState.MAIN; method_25426();
            } catch (NumberFormatException ignored) {}
        }).dimensions(x + 85, y + 105, 151, 20).build());
    }

    /**
     * Shared by the purchase and top-up screens. Outside the purchase flow, or on its ticket step,
     * back goes to the main menu; inside it, an auto-filled purchase also returns to the main
     * menu, otherwise it steps one stage back.
     */
    private void addBackButton(int x, int y) {
        method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"), btn -> {
            if (state == OverpayState.BUY_OVERPAY && overpayStep != OverpayStep.TICKET) {
                if (autoFilled) { state = OverpayState.MAIN; autoFilled = false; }
                else overpayStep = OverpayStep.values()[overpayStep.ordinal() - 1];
                // Presets without vehicles skipped the car step on the way in, so back skips it too.
                if (overpayStep == OverpayStep.CAR && getPreset() != null && getPreset().getVehicles().isEmpty()) overpayStep = OverpayStep.TICKET;
            } else { state = OverpayState.MAIN; }
            method_25426();
        }).dimensions(x + 15, y + 12, 55, 18).build());
    }

    /**
     * Linear search of the cached presets for field_2797's preset id, returning null when none
     * matches; it runs on every rebuild and every background draw, so it always reads the current
     * cache.
     */
    private TicketPreset getPreset() {
        return ClientPresetCache.getPresets().stream()
            .filter(p -> p.getId().equals(field_2797.getPresetId())).findFirst().orElse(null);
    }

    /**
     * Returns the id of the first car, across all vehicles, whose name equals carName, or the
     * empty string for an empty name or no match, which the flow treats as a free seat.
     */
    private String resolveCarId(TicketPreset preset, String carName) {
        if (carName.isEmpty()) return "";
        for (VehicleData v : preset.getVehicles())
            for (CarData car : v.getCars())
                if (car.getCarName().equals(carName)) return car.getId();
        return "";
    }

    /**
     * Rebuilds the widgets from the current fields without changing any state.
     */
    public void refresh() { this.method_25426(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 always takes the inherited path; any other key is handed to a focused
        // class_342 first and its result returned, so typing into the amount does not reach the
        // inherited key handling.
        if (keyCode == 256) return super.method_25404(keyCode, scanCode, modifiers);
        if (method_25399() instanceof class_342) return method_25399().method_25404(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F, field_2792, field_2779, 256, 256);

        // getPreset runs again on each draw, so this message tracks the cache as it stands at that
        // moment.
        if (state == OverpayState.BUY_OVERPAY && getPreset() == null) {
            context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.overpay_not_configured").getString(),
                x + 20, y + 60, 0xFF5555, false);
        }
        if (state == OverpayState.BUY_OVERPAY && !field_2797.getStationName().isEmpty()) {
            context.method_51433(field_22793,
                class_2561.method_43471("gui.mjtm.overpay_this_station").getString() + ": " + field_2797.getStationName(),
                x + 15, y + 220, 0xFFFFAA, false);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background goes first so the inherited render draws the widgets on top.
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty so the inherited label drawing does not run.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
