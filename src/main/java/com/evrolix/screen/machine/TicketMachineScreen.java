/*
 * Client-side ticket machine screen that turns a small state machine into widgets: machineState
 * picks which builder method_25426 runs, and every button callback changes state fields and then
 * calls method_25426 again, so the widgets are rebuilt from those fields. The purchase flow is
 * staged inside one builder, and each stage returns early until its choice is made: ticket type,
 * then seat type and reserved car when the ticket uses reserved seats, then departure and arrival
 * stations, then the fare and buy button. Actions go to the server as packets that carry the
 * machine position from the handler. Presets and reservations come from client-side caches and are
 * matched against the handler's preset id. method_2389 draws the background and the text messages
 * for states that have no widgets to show.
 */
package com.evrolix.screen.machine;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.client.ClientReservationCache;
import com.evrolix.data.CarData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddIcBalanceC2SPacket;
import com.evrolix.network.packet.BuyIcCardC2SPacket;
import com.evrolix.network.packet.BuyTicketC2SPacket;
import com.evrolix.network.packet.ReceiveTicketC2SPacket;
import com.evrolix.network.packet.RefundTicketC2SPacket;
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
public class TicketMachineScreen extends class_465<TicketMachineScreenHandler> {

    /**
     * Drawn as a 256 by 256 region, the same size as field_2792 and field_2779 set in the
     * constructor.
     */
    private static final class_2960 BACKGROUND_TEXTURE =
            new class_2960("mtr_japan_ticket_mod", "textures/gui/ticket_machine.png");

    @Environment(EnvType.CLIENT)
    private enum MachineState {
        /**
         * MAIN is the menu; each other value is reached from one of its five buttons and goes back
         * to MAIN through addBackButton or after its packet is sent.
         */
        MAIN, BUY_TICKET, RECEIVE_TICKET,
        REFUND_TICKET, ADD_IC_BALANCE, BUY_IC_CARD
    }

    /**
     * Read on every call to method_25426 and in method_2389, so changing it alone does not change
     * what is shown until method_25426 runs again.
     */
    private MachineState machineState = MachineState.MAIN;
    /**
     * Empty means no ticket is chosen, which stops the buy page right after the ticket list.
     */
    private String selectedTicketId = "";
    /**
     * Both station ids must be non-empty and different before a fare is computed.
     */
    private String selectedFromId   = "";
    private String selectedToId     = "";
    /**
     * At most one dropdown is open at a time: each toggle button flips its own flag and closes the
     * other.
     */
    private boolean showFromDropdown = false;
    private boolean showToDropdown   = false;
    /**
     * Recreated with the text "1" each time the fare section is built; the buy callback reads
     * whichever field exists when it is clicked.
     */
    private class_342 personCountField;

    /**
     * Becomes true once a seat type button is pressed, which hides those buttons; selectedReserved
     * then chooses between the car list (true) and the station step (false).
     */
    private boolean showSeatTypeSelect = false;
    private boolean selectedReserved   = false;
    /**
     * Stays empty until a reserved car is picked; once it is set, the seat and car steps are
     * skipped and a car fee is added to the fare.
     */
    private String  selectedCarId      = ""; // 選択された号車ID

    public TicketMachineScreen(TicketMachineScreenHandler handler,
                               class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Both method_25426 and method_2389 center the panel using these two values.
        this.field_2792 = 256;
        this.field_2779 = 256;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Origin of the centered panel, e.g. a 480-wide window gives x = (480 - 256) / 2 = 112;
        // every widget position below is an offset from it.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // Only the builder for the current state runs, so the widget set depends on machineState
        // and the selection fields alone.
        switch (machineState) {
            case MAIN           -> initMainScreen(x, y);
            case BUY_TICKET     -> initBuyTicketScreen(x, y);
            case RECEIVE_TICKET -> initReceiveTicketScreen(x, y);
            case REFUND_TICKET  -> initRefundTicketScreen(x, y);
            case ADD_IC_BALANCE -> initAddIcBalanceScreen(x, y);
            case BUY_IC_CARD    -> initBuyIcCardScreen(x, y);
        }
    }

    // ── メイン画面 ──────────────────────────────────────────────
    private void initMainScreen(int x, int y) {
        this.method_37067();
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.buy_ticket"), btn -> {
                    // Buying starts with no ticket, station, dropdown or seat type selected.
                    machineState = MachineState.BUY_TICKET;
                    selectedTicketId = ""; selectedFromId = "";
                    selectedToId = ""; showFromDropdown = false; showToDropdown = false;
                    showSeatTypeSelect = false; selectedReserved = false;
                    method_25426();
                })
                .dimensions(x + 20, y + 55, 216, 40).build());
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.receive_ticket"), btn -> {
                    // The other four menu buttons only switch state; their pages hold no selection
                    // of their own.
                    machineState = MachineState.RECEIVE_TICKET;
                    method_25426();
                })
                .dimensions(x + 20, y + 110, 103, 35).build());
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.refund_ticket"), btn -> {
                    machineState = MachineState.REFUND_TICKET;
                    method_25426();
                })
                .dimensions(x + 133, y + 110, 103, 35).build());
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.add_ic_balance"), btn -> {
                    machineState = MachineState.ADD_IC_BALANCE;
                    method_25426();
                })
                .dimensions(x + 20, y + 155, 103, 35).build());
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.buy_ic_card"), btn -> {
                    machineState = MachineState.BUY_IC_CARD;
                    method_25426();
                })
                .dimensions(x + 133, y + 155, 103, 35).build());
    }

    // ── きっぷ購入画面 ──────────────────────────────────────────
    private void initBuyTicketScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);

        // If no cached preset matches the handler's preset id, the page shows only the back
        // button.
        TicketPreset preset = getPreset();
        if (preset == null) return;

        List<TicketTypeData> tickets = preset.getTicketTypes();
        List<StationData>    stations = preset.getSortedStations();

        ScrollableList ticketList = new ScrollableList(
                this.field_22787, 226, 60, y + 38, y + 98, 20);
        ticketList.method_25333(x + 15);
        for (TicketTypeData ticket : tickets) {
            boolean sel = selectedTicketId.equals(ticket.getId());
            // Express tickets show their train name in brackets; the selected row gets an arrow
            // prefix and the others a full-width space, e.g. "▶ [train] name（×1.5）".
            String label = ticket.hasExpressFee()
                    ? (sel ? "▶ " : "　") + "[" + ticket.getTrainName() + "] "
                    + ticket.getName() + "（×" + ticket.getMultiplier() + "）"
                    : (sel ? "▶ " : "　") + ticket.getName() + "（×"
                    + ticket.getMultiplier() + "）";
            // Picking a ticket clears stations, car and seat type, so switching tickets restarts
            // every later step.
            ticketList.addItem(label, sel, lbl -> {
                selectedTicketId      = ticket.getId();
                selectedFromId        = "";
                selectedToId          = "";
                selectedCarId         = "";
                showSeatTypeSelect    = false; selectedReserved = false;

                method_25426();
            });
        }
        this.method_37063(ticketList);

        // Until a ticket is picked, only the list and the back button exist.
        if (selectedTicketId.isEmpty()) return;

        // Null when the chosen id is not in the preset; the seat and car steps are then skipped,
        // and the fare parts that need the ticket count as 0.
        TicketTypeData selectedTicket = tickets.stream()
                .filter(t -> t.getId().equals(selectedTicketId))
                .findFirst().orElse(null);

        // 一般車/指定席選択（useReservedSeat時のみ表示）
        if (selectedTicket != null
                && selectedTicket.isUseReservedSeat()
                && !showSeatTypeSelect
                && selectedCarId.isEmpty()) {

            int seatY = y + 105;
            // 自由席・指定席ボタン（横並び）
            VehicleData vehicle = preset.getVehicle(selectedTicket.getVehicleId());

            // FREE号車が1つもない場合は自由席ボタンを表示しない
            boolean hasFreeCars = vehicle != null
                    && vehicle.getCars().stream()
                    .anyMatch(c -> c.getType() == CarData.CarType.FREE);

            // RESERVED号車が1つもない場合は指定席ボタンを表示しない
            boolean hasReservedCars = vehicle != null
                    && !vehicle.getReservedCars().isEmpty();

            // ボタン幅を動的に決定
            int btnX = x + 15;
            int btnWidth = 226;
            // With both buttons, each is 108 wide and the second starts at x+15+108+3 = x+126; a
            // single button spans the full 226. With neither, no button is added and method_2389
            // draws a warning instead.
            if (hasFreeCars && hasReservedCars) btnWidth = 108; // 2ボタン横並び
            // 1ボタンの場合は全幅、0ボタンは表示しない

            if (hasFreeCars) {
                this.method_37063(CustomButton
                        .create(class_2561.method_43471("gui.mjtm.free_seat"), btn -> {
                            // Free seating goes straight to the station step with no car fee.
                            selectedReserved = false;
                            selectedCarId = "";
                            showSeatTypeSelect = true;
                            method_25426();
                        })
                        .dimensions(btnX, seatY, btnWidth, 25).build());
                btnX += btnWidth + 3;
            }

            if (hasReservedCars) {
                this.method_37063(CustomButton
                        .create(class_2561.method_43471("gui.mjtm.reserved_seat"), btn -> {
                            // Reserved seating leads to the car list below, because selectedCarId
                            // is still empty.
                            selectedReserved = true;
                            showSeatTypeSelect = true;
                            method_25426();
                        })
                        .dimensions(btnX, seatY, btnWidth, 25).build());
            }
            // Returning here keeps the station and fare widgets hidden until a seat type is
            // chosen.
            return;
        }

        // 指定席を選択した場合、号車選択画面を表示
        if (selectedTicket != null
                && selectedTicket.isUseReservedSeat()
                && selectedReserved
                && selectedCarId.isEmpty()) {
            // If the ticket has no vehicle, nothing is added past the ticket list, so the user can
            // only pick another ticket or go back.
            VehicleData vehicle = preset.getVehicle(selectedTicket.getVehicleId());
            if (vehicle != null) {
                int carY = y + 105;
                ScrollableList carList = new ScrollableList(
                        this.field_22787, 226, 60, carY, carY + 60, 20);
                carList.method_25333(x + 15);
                for (CarData car : vehicle.getReservedCars()) {
                    // The label joins the car number, the translated suffix and the car name;
                    // picking a row sets selectedCarId, which ends this step on the next rebuild.
                    carList.addItem(
                            car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString()
                                    + " " + car.getCarName(),
                            false, lbl -> {
                                selectedCarId = car.getId();
                                method_25426();
                            });
                }
                this.method_37063(carList);
            }
            return;
        }

        // Both dropdown buttons and their lists hang from this row, and the fare section starts 28
        // pixels below it.
        int dropY = y + 105;

        // 出発駅ドロップダウン
        String fromName = stations.stream()
                .filter(s -> s.getId().equals(selectedFromId))
                .map(StationData::getName).findFirst()
                .orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        this.method_37063(CustomButton
                .create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.departure").getString() + ": " + fromName + " ▼"), btn -> {
                    showFromDropdown = !showFromDropdown; showToDropdown = false; method_25426();
                })
                .dimensions(x + 15, dropY, 110, 20).build());

        // 到着駅ドロップダウン
        String toName = stations.stream()
                .filter(s -> s.getId().equals(selectedToId))
                .map(StationData::getName).findFirst()
                .orElse(class_2561.method_43471("gui.mjtm.please_select").getString());
        this.method_37063(CustomButton
                .create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.arrival").getString() + ": " + toName + " ▼"), btn -> {
                    showToDropdown = !showToDropdown; showFromDropdown = false; method_25426();
                })
                .dimensions(x + 131, dropY, 110, 20).build());

        // 出発駅スクロールリスト
        if (showFromDropdown) {
            // While either list is open the method returns before the fare section, so the fare
            // and buy button stay hidden until a station is picked.
            ScrollableList fromList = new ScrollableList(
                    this.field_22787, 110, 70, dropY + 22, dropY + 92, 20);
            fromList.method_25333(x + 15);
            for (StationData s : stations) {
                fromList.addItem(s.getName(), lbl -> {
                    selectedFromId = s.getId(); showFromDropdown = false; method_25426();
                });
            }
            this.method_37063(fromList);
            return;
        }

        // 到着駅スクロールリスト
        if (showToDropdown) {
            ScrollableList toList = new ScrollableList(
                    this.field_22787, 110, 70, dropY + 22, dropY + 92, 20);
            toList.method_25333(x + 131);
            for (StationData s : stations) {
                toList.addItem(s.getName(), lbl -> {
                    selectedToId = s.getId(); showToDropdown = false; method_25426();
                });
            }
            this.method_37063(toList);
            return;
        }

        // 運賃計算と表示
        if (!selectedFromId.isEmpty() && !selectedToId.isEmpty()
                && !selectedFromId.equals(selectedToId)) {

            // Each fare part below scales this base and is rounded up on its own.
            int    baseCost      = preset.calcCost(selectedFromId, selectedToId);

            // ① 通常運賃（常に適用）
            int normalFare = selectedTicket != null
                    ? (int) Math.ceil(baseCost * selectedTicket.getMultiplier()) : 0;

            // ② 特急料金（hasExpressFeeの場合のみ）
            int expressFare = (selectedTicket != null && selectedTicket.hasExpressFee())
                    ? (int) Math.ceil(baseCost * selectedTicket.getExpressFeeMultiplier()) : 0;

            // ③ 車両使用料（号車選択時のみ）
            int carFare = 0;
            if (!selectedCarId.isEmpty()) {
                // 号車IDから料金倍率を取得
                for (VehicleData v : preset.getVehicles()) {
                    // Searches every vehicle in the preset, not only the ticket's, and takes the
                    // first car whose id matches; if none matches, carFare stays 0.
                    CarData found = v.getCars().stream()
                            .filter(c -> c.getId().equals(selectedCarId))
                            .findFirst().orElse(null);
                    if (found != null) {
                        carFare = (int) Math.ceil(baseCost * found.getFeeMultiplier());
                        break;
                    }
                }
            }

            int totalPerPerson = normalFare + expressFare + carFare;

            int buyY = dropY + 28;
            personCountField = new class_342(
                    this.field_22793, x + 15, buyY, 40, 20,
                    class_2561.method_43471("gui.mjtm.person_count_hint"));
            // Reset to one person on every rebuild, so a typed count is lost when the page is
            // rebuilt.
            personCountField.method_1852("1");
            this.method_37063(personCountField);

            // A button with an empty action, used as a label next to the count field.
            this.method_37063(CustomButton
                    .create(class_2561.method_43471("gui.mjtm.person_suffix"), btn -> {})
                    .dimensions(x + 58, buyY, 20, 20).build());

            // 1人あたり合計を表示
            String expressStr = class_2561.method_43471("gui.mjtm.express_label").getString();
            String carStr     = class_2561.method_43471("gui.mjtm.car_label").getString();
            String perPersonStr = class_2561.method_43471("gui.mjtm.per_person").getString();
            // With express 50 and car 25, the label is the per-person text, ": 225💎(", the express
            // text with "+50", a space, the car text with "+25", and ")".
            String costLabel = perPersonStr + ": " + totalPerPerson + "💎";
            if (expressFare > 0 || carFare > 0) {
                costLabel += "(";
                if (expressFare > 0) costLabel += expressStr + "+" + expressFare;
                if (carFare > 0)     costLabel += " " + carStr + "+" + carFare;
                costLabel += ")";
            }
            // Another button with an empty action, used only to display the cost label.
            this.method_37063(CustomButton
                            .create(class_2561.method_43470(costLabel), btn -> {})
                            .dimensions(x + 15, buyY + 24, 226, 18).build());

            // The car id is fixed when the button is built, while the ticket and station ids are
            // read from the fields at click time.
            final String finalCarId = selectedCarId;
            this.method_37063(CustomButton
                    .create(class_2561.method_43471("gui.mjtm.buy"), btn -> {
                        try {
                            // The count must parse and lie between 1 and 99; otherwise the click
                            // does nothing and the page stays as it is.
                            int count = Integer.parseInt(personCountField.method_1882().trim());
                            if (count < 1 || count > 99) return;
                            ClientPlayNetworking.send(ModPackets.BUY_TICKET,
                                    BuyTicketC2SPacket.create(this.field_2797.getMachinePos(),
                                            selectedTicketId, selectedFromId, selectedToId,
                                            count, finalCarId));
                            // After sending, the selections are cleared and the menu is shown
                            // without waiting for any reply.
                            machineState = MachineState.MAIN;
                            selectedTicketId = ""; selectedFromId = ""; selectedToId = "";
                            selectedCarId = "";
                            showSeatTypeSelect = false; selectedReserved = false;
                            method_25426();
                        } catch (NumberFormatException ignored) {}
                    })
                    .dimensions(x + 15, buyY + 46, 226, 20).build());
        }
    }

    // ── きっぷ受け取り画面 ────────────────────────────────────────
    private void initReceiveTicketScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);

        // Only reservations for this machine's preset are listed.
        String presetId = this.field_2797.getPresetId();
        List<ClientReservationCache.Entry> reservations =
                ClientReservationCache.getReservations().stream()
                        .filter(e -> e.presetId.equals(presetId))
                        .toList();

        // With no reservations, only the back button is added; method_2389 applies the same filter
        // to decide whether to draw the message.
        if (reservations.isEmpty()) {
            // 「予約がありません」は背景描画で対応
            return;
        }

        ScrollableList list = new ScrollableList(
                this.field_22787, 226, 160, y + 38, y + 198, 40);
        list.method_25333(x + 15);
        String arrowStr = "→";
        String timesStr = "×";
        for (ClientReservationCache.Entry entry : reservations) {
            // Each row reads like "type A→B ×2  300💎".
            String label = entry.ticketTypeName
                    + " " + entry.fromName + arrowStr + entry.toName
                    + " " + timesStr + entry.personCount
                    + "  " + entry.totalCost + "💎";
            // Clicking a row sends that reservation's id and returns to the menu at once.
            list.addItem(label, lbl -> {
                ClientPlayNetworking.send(ModPackets.RECEIVE_TICKET,
                        ReceiveTicketC2SPacket.create(this.field_2797.getMachinePos(),
                                entry.reservationId));
                machineState = MachineState.MAIN;
                method_25426();
            });
        }
        this.method_37063(list);
    }

    // ── 返金画面 ──────────────────────────────────────────────────
    private void initRefundTicketScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.refund_mainhand"), btn -> {
                    // The packet carries only the machine position.
                    ClientPlayNetworking.send(ModPackets.REFUND_TICKET,
                            RefundTicketC2SPacket.create(this.field_2797.getMachinePos()));
                    machineState = MachineState.MAIN;
                    method_25426();
                })
                .dimensions(x + 20, y + 100, 216, 30).build());
    }

    // ── IC残高追加画面 ────────────────────────────────────────────
    private void initAddIcBalanceScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);

        // This field is local to one build and captured by the button callback below; it starts at
        // "1".
        class_342 amountField = new class_342(
                this.field_22793, x + 20, y + 105, 60, 20,
                class_2561.method_43471("gui.mjtm.emerald_amount_hint"));
        amountField.method_1852("1");
        this.method_37063(amountField);

        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.add_balance"), btn -> {
                    try {
                        // Text that does not parse makes the click do nothing; a parsed amount is
                        // sent as is and the screen returns to the menu.
                        int amount = Integer.parseInt(amountField.method_1882().trim());
                        ClientPlayNetworking.send(ModPackets.ADD_IC_BALANCE,
                                AddIcBalanceC2SPacket.create(this.field_2797.getMachinePos(), amount));
                        machineState = MachineState.MAIN;
                        method_25426();
                    } catch (NumberFormatException ignored) {}
                })
                .dimensions(x + 85, y + 105, 151, 20).build());
    }

    // ── ICカード購入画面 ──────────────────────────────────────────
    private void initBuyIcCardScreen(int x, int y) {
        this.method_37067();
        addBackButton(x, y);
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.buy_ic_card_action"), btn -> {
                    // The packet carries only the machine position.
                    ClientPlayNetworking.send(ModPackets.BUY_IC_CARD,
                            BuyIcCardC2SPacket.create(this.field_2797.getMachinePos()));
                    machineState = MachineState.MAIN;
                    method_25426();
                })
                .dimensions(x + 30, y + 100, 196, 30).build());
    }

    // ── 戻るボタン ────────────────────────────────────────────────
    private void addBackButton(int x, int y) {
        // Shared by every sub-page; it only changes state, so the selection fields keep their
        // values until the buy button on the menu resets them.
        this.method_37063(CustomButton
                .create(class_2561.method_43471("gui.mjtm.back"), btn -> {
                    machineState = MachineState.MAIN;
                    method_25426();
                })
                .dimensions(x + 15, y + 12, 55, 18).build());
    }

    /**
     * Linear search of the client cache; returns null when no preset has the handler's id, which
     * callers treat as nothing to show.
     */
    private TicketPreset getPreset() {
        String presetId = this.field_2797.getPresetId();
        return ClientPresetCache.getPresets().stream()
                .filter(p -> p.getId().equals(presetId))
                .findFirst().orElse(null);
    }

    // 画面を再構築する
    public void refresh() { this.method_25426(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESCはゲーム側に渡して自然に閉じる
        if (keyCode == 256) return super.method_25404(keyCode, scanCode, modifiers);
        // テキストフィールドがフォーカスされている場合、すべてのキーを
        // 親クラスに渡さず直接フィールドに渡す
        // （E で画面が閉じる等の衝突を防ぐ）
        if (this.method_25399() instanceof class_342) {
            // Returns the field's own result, so a key the field ignores is not handled anywhere
            // else.
            return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // タイトル文字を描画しない
    }

    @Override
    protected void method_2389(class_332 context,
                               float delta, int mouseX, int mouseY) {
        // Same centering as method_25426, so the texture lines up with the widgets.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        context.method_25290(BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F,
                this.field_2792, this.field_2779, 256, 256);

        // きっぷ受け取り画面：予約なし時のメッセージを背景に描画
        if (machineState == MachineState.RECEIVE_TICKET) {
            // Uses the same preset filter as initReceiveTicketScreen, so the message appears
            // exactly when that page has no list.
            boolean isEmpty = ClientReservationCache.getReservations().stream()
                    .noneMatch(e -> e.presetId.equals(this.field_2797.getPresetId()));
            if (isEmpty) {
                context.method_51433(this.field_22793,
                        class_2561.method_43471("gui.mjtm.no_reservation").getString(),
                        x + 20, y + 60, 0xAAAAAA, false);
            }
        }

        // きっぷ購入：指定席選択時に利用可能な車両がない場合の警告
        if (machineState == MachineState.BUY_TICKET && !selectedTicketId.isEmpty()) {
            TicketPreset p = getPreset();
            if (p != null) {
                TicketTypeData t = p.getTicketTypes().stream()
                        .filter(tk -> tk.getId().equals(selectedTicketId))
                        .findFirst().orElse(null);
                // Mirrors the seat-type condition in initBuyTicketScreen.
                if (t != null && t.isUseReservedSeat()
                        && !showSeatTypeSelect && selectedCarId.isEmpty()) {
                    VehicleData v = p.getVehicle(t.getVehicleId());
                    boolean noFree = v == null || v.getCars().stream()
                            .noneMatch(c -> c.getType() == CarData.CarType.FREE);
                    boolean noReserved = v == null || v.getReservedCars().isEmpty();
                    // Both flags are true only when that step added no buttons, because the
                    // vehicle is missing or has neither free nor reserved cars.
                    if (noFree && noReserved) {
                        context.method_51433(this.field_22793,
                                class_2561.method_43471("gui.mjtm.no_car_available").getString(),
                                x + 20, y + 115, 0xFF5555, false);
                    }
                }
            }
        }
    }

    @Override
    public void method_25394(class_332 context,
                             int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
