/*
 * Runs a client-side purchase wizard for an IC-card seat ticket at one machine. It goes from an
 * intro page to the ticket type, then an optional reserved car, then the destination, then a
 * confirm page that prices the trip and sends a BUY_IC_GREEN_SEAT packet. The current page lives
 * in step and the choices in selectedTicket, selectedCar and selectedTo. Every button changes
 * these fields and calls method_25426 again, which dispatches on step to rebuild that page's
 * widgets. Ticket, line, vehicle and station data come from the ClientPresetCache preset whose id
 * the handler holds, and the departure station is matched by name against the handler's station
 * name.
 */
package com.evrolix.screen.icgreen;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.BuyIcGreenSeatC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class IcGreenMachineScreen extends class_465<IcGreenMachineScreenHandler> {

    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/ticket_machine.png");

    // ─── ステップ ────────────────────────────────────────────────────────────

    private enum Step { INTRO, TICKET_SELECT, SEAT_SELECT, STATION_SELECT, CONFIRM }
    /**
     * Each screen starts on INTRO, and a completed purchase resets it there.
     */
    private Step step = Step.INTRO;

    // ─── 選択状態 ────────────────────────────────────────────────────────────

    private TicketTypeData selectedTicket = null;
    /**
     * Stays null for a free seat; a null car adds no car fare and is sent as an empty car id.
     */
    private CarData selectedCar = null;
    private StationData selectedTo = null;

    // ─── コンストラクタ ──────────────────────────────────────────────────────

    public IcGreenMachineScreen(IcGreenMachineScreenHandler handler,
                                 class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // field_2792 and field_2779 give the 256×256 panel that method_25426 and method_2389
        // centre; with field_22789 of 400, x = (400 - 256) / 2 = 72.
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    // ─── 初期化 ──────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // Only the current step's widgets are built, and each step method calls method_37067
        // before adding its own.
        switch (step) {
            case INTRO           -> initIntroStep(x, y);
            case TICKET_SELECT   -> initTicketStep(x, y);
            case SEAT_SELECT     -> initSeatStep(x, y);
            case STATION_SELECT  -> initStationStep(x, y);
            case CONFIRM         -> initConfirmStep(x, y);
        }
    }

    // ─── IntroStep ───────────────────────────────────────────────────────────

    private void initIntroStep(int x, int y) {
        method_37067();
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.next"),
                btn -> {
                    // The card is checked on every press instead of being taken from the handler.
                    // Only when the stack from method_6047 passes method_31574 for
                    // ModItems.IC_CARD are old choices cleared and the ticket page opened.
                    // Otherwise the player gets the card-required message through method_7353, and
                    // the page stays on INTRO.
                    if (field_22787 != null && field_22787.field_1724 != null &&
                            field_22787.field_1724.method_6047().method_31574(ModItems.IC_CARD)) {
                        selectedTicket = null;
                        selectedCar = null;
                        selectedTo = null;
                        step = Step.TICKET_SELECT;
                        method_25426();
                    } else {
                        if (field_22787 != null && field_22787.field_1724 != null) {
                            field_22787.field_1724.method_7353(
                                    class_2561.method_43471("message.mjtm.ic_green_card_required"), false);
                        }
                    }
                })
                .dimensions(x + 15, y + 155, 226, 20).build());
    }

    // ─── TicketSelectStep ────────────────────────────────────────────────────

    private void initTicketStep(int x, int y) {
        method_37067();
        addBackButton(x, y, Step.INTRO);

        TicketPreset preset = getPreset();
        // Without a matching preset the page shows only the back button.
        if (preset == null) return;

        // この駅を含む路線の券種を収集
        List<TicketTypeData> available = new ArrayList<>();
        // Keeps only ticket types whose line lists a station with the handler's station name; a
        // ticket whose line id resolves to no line is dropped.
        for (TicketTypeData ticket : preset.getTicketTypes()) {
            LineData line = preset.getLine(ticket.getLineId());
            if (line == null) continue;
            boolean containsBaseStation = line.getSortedStations().stream()
                    .anyMatch(s -> s.getName().equals(field_2797.getStationName()));
            if (containsBaseStation) available.add(ticket);
        }

        ScrollableList list = new ScrollableList(field_22787, 226, 150, y + 45, y + 195, 20);
        list.method_46421(x + 15);
        for (TicketTypeData ticket : available) {
            LineData line = preset.getLine(ticket.getLineId());
            String lineTag = line != null ? "[" + line.getName() + "] " : "";
            // Express tickets are labelled by the translated express tag and train name, others by
            // the ticket name, and both get the line name in brackets first, e.g. "[Main] Local".
            String label = ticket.hasExpressFee()
                    ? lineTag + "[" + class_2561.method_43471("tooltip.mjtm.express_ticket").getString()
                      + " " + ticket.getTrainName() + "]"
                    : lineTag + ticket.getName();
            list.addItem(label, false, lbl -> {
                // Picking a ticket clears any earlier car, because cars belong to the ticket's
                // vehicle.
                selectedTicket = ticket;
                selectedCar = null;
                // An empty vehicle id skips the lookup and counts as no vehicle. The seat page
                // opens only for a reserved-seat ticket whose vehicle has at least one reserved
                // car; otherwise the wizard goes straight to destinations.
                VehicleData vehicle = ticket.getVehicleId().isEmpty() ? null
                        : preset.getVehicle(ticket.getVehicleId());
                boolean hasReservedCars = ticket.isUseReservedSeat()
                        && vehicle != null && !vehicle.getReservedCars().isEmpty();
                step = hasReservedCars ? Step.SEAT_SELECT : Step.STATION_SELECT;
                method_25426();
            });
        }
        this.method_37063(list);
    }

    // ─── SeatSelectStep ──────────────────────────────────────────────────────

    private void initSeatStep(int x, int y) {
        method_37067();
        addBackButton(x, y, Step.TICKET_SELECT);

        TicketPreset preset = getPreset();
        if (preset == null || selectedTicket == null) return;

        VehicleData vehicle = selectedTicket.getVehicleId().isEmpty() ? null
                : preset.getVehicle(selectedTicket.getVehicleId());
        // A missing vehicle yields an empty car list, leaving only the free-seat row.
        List<CarData> reservedCars = vehicle != null ? vehicle.getReservedCars() : List.of();

        ScrollableList list = new ScrollableList(field_22787, 226, 120, y + 55, y + 175, 22);
        list.method_46421(x + 15);

        // The free-seat row comes first and is flagged while no car is chosen; choosing it sets
        // selectedCar back to null.
        list.addItem(class_2561.method_43471("gui.mjtm.free_seat").getString(), selectedCar == null, lbl -> {
            selectedCar = null;
            step = Step.STATION_SELECT;
            method_25426();
        });
        for (CarData car : reservedCars) {
            // Label is the car number, the translated car-number suffix, then the car name.
            String label = car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString()
                    + " " + car.getCarName();
            list.addItem(label, false, lbl -> {
                selectedCar = car;
                step = Step.STATION_SELECT;
                method_25426();
            });
        }
        this.method_37063(list);
    }

    // ─── StationSelectStep ───────────────────────────────────────────────────

    private void initStationStep(int x, int y) {
        method_37067();
        // Back returns to the seat step only when the ticket step went there: a reserved-seat
        // ticket whose vehicle has reserved cars.
        VehicleData vehicle = selectedTicket == null || getPreset() == null ? null
                : getPreset().getVehicle(selectedTicket.getVehicleId());
        Step backTo = (selectedTicket != null && selectedTicket.isUseReservedSeat()
                && vehicle != null && !vehicle.getReservedCars().isEmpty())
                ? Step.SEAT_SELECT : Step.TICKET_SELECT;
        addBackButton(x, y, backTo);

        TicketPreset preset = getPreset();
        // The back button is added before these checks, so the page can still be left when the
        // preset, ticket or line is gone.
        if (preset == null || selectedTicket == null) return;

        LineData line = preset.getLine(selectedTicket.getLineId());
        if (line == null) return;

        ScrollableList list = new ScrollableList(field_22787, 226, 150, y + 45, y + 195, 20);
        list.method_46421(x + 15);
        for (StationData station : line.getSortedStations()) {
            // The base station is left out, so the destination never has the departure station's
            // name.
            if (station.getName().equals(field_2797.getStationName())) continue;
            list.addItem(station.getName(), false, lbl -> {
                selectedTo = station;
                step = Step.CONFIRM;
                method_25426();
            });
        }
        this.method_37063(list);
    }

    // ─── ConfirmStep ─────────────────────────────────────────────────────────

    private void initConfirmStep(int x, int y) {
        method_37067();
        addBackButton(x, y, Step.STATION_SELECT);

        TicketPreset preset = getPreset();
        if (preset == null || selectedTicket == null || selectedTo == null) return;
        LineData line = preset.getLine(selectedTicket.getLineId());
        if (line == null) return;
        // The departure station is found by name on the ticket's line; if none matches, the page
        // keeps only its back button.
        StationData from = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(field_2797.getStationName()))
                .findFirst().orElse(null);
        if (from == null) return;

        int baseCost = line.calcCost(from.getId(), selectedTo.getId());
        // Each fare part is rounded up on its own from the same base cost. With baseCost 10 and
        // multipliers 1.0, 0.55 and 0.25, the parts are 10, ceil(5.5) = 6 and ceil(2.5) = 3, so
        // the total is 19, one more than the 18 from the summed multipliers.
        int normalFare = (int) Math.ceil(baseCost * selectedTicket.getMultiplier());
        int expressFare = selectedTicket.hasExpressFee()
                ? (int) Math.ceil(baseCost * selectedTicket.getExpressFeeMultiplier()) : 0;
        // A free seat adds no car fare, and a ticket without an express fee adds no express fare.
        int carFare = selectedCar != null
                ? (int) Math.ceil(baseCost * selectedCar.getFeeMultiplier()) : 0;
        int total = normalFare + expressFare + carFare;

        // 区間ラベル
        this.method_37063(CustomButton.create(
                class_2561.method_43470(from.getName() + " → " + selectedTo.getName()),
                btn -> {}).dimensions(x + 15, y + 45, 226, 18).build());

        // 券種ラベル
        String seatLabel = (selectedCar != null)
                ? selectedTicket.getName() + "  " + selectedCar.getCarNumber()
                  + class_2561.method_43471("gui.mjtm.car_number_suffix").getString()
                  + " " + selectedCar.getCarName()
                : selectedTicket.getName() + "  " + class_2561.method_43471("gui.mjtm.free_seat").getString();
        // Like the section and total rows, this is a button with an empty action that only shows
        // text.
        this.method_37063(CustomButton.create(class_2561.method_43470(seatLabel), btn -> {})
                .dimensions(x + 15, y + 67, 226, 18).build());

        // 合計
        this.method_37063(CustomButton.create(
                class_2561.method_43470(class_2561.method_43471("gui.mjtm.total_fare").getString() + ": " + total + " [I_EMERALD]"),
                btn -> {}).dimensions(x + 15, y + 89, 226, 18).build());

        // 購入ボタン
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.buy"),
                btn -> {
                    // The packet carries only the machine position and ids, not the computed
                    // total; a free seat is sent as an empty car id.
                    ClientPlayNetworking.send(ModPackets.BUY_IC_GREEN_SEAT,
                            BuyIcGreenSeatC2SPacket.create(
                                    field_2797.getMachinePos(),
                                    selectedTicket.getId(),
                                    (selectedCar != null ? selectedCar.getId() : ""),
                                    selectedTo.getId()
                            ));
                    // After sending, the wizard returns to INTRO with all choices cleared, so the
                    // next purchase starts again with a card check.
                    step = Step.INTRO;
                    selectedTicket = null;
                    selectedCar = null;
                    selectedTo = null;
                    method_25426();
                })
                .dimensions(x + 15, y + 115, 226, 20).build());
    }

    // ─── ヘルパー ────────────────────────────────────────────────────────────

    private void addBackButton(int x, int y, Step target) {
        // Going back only changes step and keeps earlier choices. For example, going from CONFIRM
        // back to STATION_SELECT leaves selectedTo set until a new destination is picked.
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.back"),
                btn -> { step = target; method_25426(); })
                .dimensions(x + 15, y + 12, 55, 18).build());
    }

    private TicketPreset getPreset() {
        // Linear search of the cached presets for the handler's preset id; it returns null when
        // none matches, and the step methods then show only their back button.
        return ClientPresetCache.getPresets().stream()
                .filter(p -> p.getId().equals(field_2797.getPresetId()))
                .findFirst().orElse(null);
    }

    // ─── 背景 & ラベル描画 ───────────────────────────────────────────────────

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Draws the panel from the top-left of a 256×256 texture, field_2792 by field_2779 in
        // size.
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0, 0, field_2792, field_2779, 256, 256);

        if (step == Step.INTRO) {
            // The intro text is wrapped to field_2792 - 40 = 216 pixels and drawn from x + 20,
            // leaving 20 pixels each side. Lines are drawn 10 pixels apart, starting at y + 85.
            List<class_5481> lines = field_22793.method_1728(
                    class_2561.method_43471("gui.mjtm.ic_green_intro"),
                    field_2792 - 40);
            int lineY = y + 85;
            for (class_5481 line : lines) {
                context.method_51430(field_22793, line, x + 20, lineY, 0, false);
                lineY += 10;
            }
        }
    }

    /**
     * Empty, so nothing from the superclass's version of this method runs.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
