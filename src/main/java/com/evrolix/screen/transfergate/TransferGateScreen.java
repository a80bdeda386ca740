/*
 * Client screen that sets a transfer gate's "from" and "to" endpoints, each picked as a preset,
 * then a line, then a station. Two fields drive the view: side picks which of the two triples of
 * selection strings is edited, and step picks which list is shown. Each click changes those fields
 * and calls method_25426 again, which rebuilds every widget from the current state. Apply sends
 * the gate position and all six strings, but only when both station names are non-empty. An
 * InfoOverlay is drawn on top of everything and gets the first chance at clicks and ESC.
 */
package com.evrolix.screen.transfergate;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetTransferGateC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.InfoOverlay;
import com.evrolix.screen.widget.RoundInfoButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class TransferGateScreen extends class_465<TransferGateScreenHandler> {

    /**
     * Picks which triple (fromPresetId/fromLineId/fromStationName or the to* triple) a list click
     * writes into and which selection is marked.
     */
    @Environment(EnvType.CLIENT)
    private enum Side { FROM, TO }

    /**
     * Picks which of initPresetStep, initLineStep and initStationStep builds the list area on the
     * next rebuild.
     */
    @Environment(EnvType.CLIENT)
    private enum Step { PRESET, LINE, STATION }

    private static final int COLOR_PANEL_BG     = 0xE02A2A2E;
    private static final int COLOR_PANEL_BORDER = 0xFF8A8A93;

    /**
     * PANEL_HEIGHT becomes the screen height. FOOTER_Y places the apply button at y + 175 to y +
     * 195, below the lists that end at y + 168.
     */
    private static final int PANEL_HEIGHT = 205;
    private static final int FOOTER_Y = 175;

    /**
     * These fields are not reset by method_25426, so the chosen side and step survive each
     * rebuild; a new screen starts on FROM / PRESET.
     */
    private Side side = Side.FROM;
    private Step step = Step.PRESET;

    /**
     * An empty string means nothing is chosen. The summary and canApply test isEmpty, and the
     * constructor replaces these with the handler's values.
     */
    private String fromPresetId = "", fromLineId = "", fromStationName = "";
    private String toPresetId   = "", toLineId   = "", toStationName   = "";

    /** 정보 버튼을 누르면 안내 창을 보여줌. */
    private final InfoOverlay infoOverlay = new InfoOverlay(
            class_2561.method_43470("info"),
            class_2561.method_43471("gui.mjtm.transfer_gate_info_body")
    );

    public TransferGateScreen(TransferGateScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792  = 256;
        this.field_2779 = PANEL_HEIGHT;
        // Copying the handler's current values lets an already configured gate open with its
        // preset, line and station marked.
        this.fromPresetId = handler.getCurrentFromPresetId();
        this.fromLineId = handler.getCurrentFromLineId();
        this.fromStationName = handler.getCurrentFromStationName();
        this.toPresetId = handler.getCurrentToPresetId();
        this.toLineId = handler.getCurrentToLineId();
        this.toStationName = handler.getCurrentToStationName();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The panel is centred by recomputing this each rebuild. For example, a 480-wide screen
        // gives x = (480 - 256) / 2 = 112. method_2389 uses the same formula, so the widgets line
        // up with the drawn panel.
        int x = (this.field_22789 - field_2792) / 2;
        int y = (this.field_22790 - field_2779) / 2;

        // Called before every widget below is added again, since this method runs anew after each
        // selection.
        this.method_37067();


        // Side tabs sit at x+10 and x+133, each 113 wide, leaving a 10-pixel gap and margin. The ▶
        // marks the active side. Clicking a tab returns to the preset step but keeps that side's
        // earlier selections.
        this.method_37063(
                CustomButton.create(
                                class_2561.method_43470((side == Side.FROM ? "▶ " : "　") + class_2561.method_43471("gui.mjtm.transfer_from_label").getString()),
                                btn -> { side = Side.FROM; step = Step.PRESET; method_25426(); }
                        ).dimensions(x + 10, y + 5, 113, 20)
                        .build());
        this.method_37063(
                CustomButton.create(
                                class_2561.method_43470((side == Side.TO ? "▶ " : "　") + class_2561.method_43471("gui.mjtm.transfer_to_label").getString()),
                                btn -> { side = Side.TO; step = Step.PRESET; method_25426(); }
                        ).dimensions(x + 133, y + 5, 113, 20)
                        .build());

        String fromSummary = fromStationName.isEmpty() ? class_2561.method_43471("gui.mjtm.no_station").getString() : fromStationName;
        String toSummary = toStationName.isEmpty()   ? class_2561.method_43471("gui.mjtm.no_station").getString() : toStationName;
        // Summary of both stations, with a placeholder for an empty name; its click handler does
        // nothing, so it only displays.
        this.method_37063(
                CustomButton.create(
                                class_2561.method_43470(fromSummary + "  →  " + toSummary),
                                b -> {}
                        ).dimensions(x + 10, y + 28, 236, 18)
                        .build());

        // A step helper may fall back to an earlier step and set step itself, so the shown list
        // can differ from the step chosen here.
        switch (step) {
            case PRESET  -> initPresetStep(x, y);
            case LINE    -> initLineStep(x, y);
            case STATION -> initStationStep(x, y);
        }

        // Captured at build time, which stays current because any change of a station name
        // rebuilds the screen. While either name is empty, the button stays but a click does
        // nothing.
        final boolean canApply = !fromStationName.isEmpty() && !toStationName.isEmpty();
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply"), btn -> {
                    if (canApply) {
                        // Sends the from triple and then the to triple, after the gate position
                        // taken from the handler.
                        ClientPlayNetworking.send(ModPackets.SET_TRANSFER_GATE,
                                SetTransferGateC2SPacket.create(field_2797.getGatePos(),
                                        fromPresetId, fromLineId, fromStationName,
                                        toPresetId, toLineId, toStationName));
                        class_310.method_1551().field_1724.method_7346();
                    }
                }).dimensions(x + 10, y + FOOTER_Y, 236, 20).build()
        );

        // Placed at x + 250, six pixels in from the panel's right edge, and opens the overlay
        // rather than changing any selection.
        this.method_37063(RoundInfoButton.create(
                x + field_2792 - 6, y + 4, btn -> infoOverlay.open()));
    }

    /**
     * Lists every preset from ClientPresetCache. The list runs from y + 50 to y + 168 with
     * 20-pixel rows; with no presets it is empty and only the tabs, summary and apply button
     * remain.
     */
    private void initPresetStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        int listTop = y + 50;
        ScrollableList presetList = new ScrollableList(this.field_22787, 236, 118, listTop, listTop + 118, 20);
        presetList.method_46421(x + 10);
        String currentPresetId = side == Side.FROM ? fromPresetId : toPresetId;
        for (TicketPreset preset : presets) {
            // A preset is marked by matching its id against the active side's stored id. Other
            // rows get a full-width space in place of the marker.
            boolean sel = currentPresetId.equals(preset.getId());
            presetList.addItem(
                    (sel ? "▶ " : "　") + preset.getName(), sel,
                    0xFFFFFF, l -> {
                        // Choosing a preset, even the same one again, clears that side's line and
                        // station. Apply then stays inert until a station is picked again.
                        if (side == Side.FROM) { fromPresetId = preset.getId(); fromLineId = ""; fromStationName = ""; }
                        else                   { toPresetId   = preset.getId(); toLineId   = ""; toStationName   = ""; }
                        step = Step.LINE;
                        method_25426();
                    }
            );
        }
        this.method_37063(presetList);
    }

    /**
     * Looks up the active side's preset by id. If none matches, such as an empty id or a preset
     * absent from the cache, it sets step back to PRESET and builds that list instead.
     */
    private void initLineStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        String currentPresetId = side == Side.FROM ? fromPresetId : toPresetId;
        TicketPreset preset = presets.stream().filter(p -> p.getId().equals(currentPresetId)).findFirst().orElse(null);
        if (preset == null) { step = Step.PRESET; initPresetStep(x, y); return; }

        // Back button showing the preset name, placed between the summary row and the list; it
        // returns to the preset list without clearing anything.
        this.method_37063(
                CustomButton.create(
                                class_2561.method_43470("← " + preset.getName()),
                                btn -> { step = Step.PRESET; method_25426(); }
                        ).dimensions(x + 10, y + 48, 236, 16)
                        .build());

        List<LineData> lines = preset.getLines();
        int listTop = y + 68;
        ScrollableList lineList = new ScrollableList(this.field_22787, 236, 100, listTop, listTop + 100, 20);
        lineList.method_46421(x + 10);
        String currentLineId = side == Side.FROM ? fromLineId : toLineId;
        for (LineData line : lines) {
            boolean sel = currentLineId.equals(line.getId());
            lineList.addItem(
                    (sel ? "▶ " : "　") + line.getName(), sel,
                    0xFFFFFF, l -> {
                        // Choosing a line clears only that side's station and moves on to the
                        // station list.
                        if (side == Side.FROM) { fromLineId = line.getId(); fromStationName = ""; }
                        else                   { toLineId   = line.getId(); toStationName   = ""; }
                        step = Step.STATION;
                        method_25426();
                    }
            );
        }
        this.method_37063(lineList);
    }

    /**
     * Needs both the preset and the line to resolve. A missing preset falls back to the preset
     * list, and a missing line falls back to the line list, each setting step to match.
     */
    private void initStationStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        String currentPresetId = side == Side.FROM ? fromPresetId : toPresetId;
        String currentLineId = side == Side.FROM ? fromLineId : toLineId;

        TicketPreset preset = presets.stream().filter(p -> p.getId().equals(currentPresetId)).findFirst().orElse(null);
        if (preset == null) { step = Step.PRESET; initPresetStep(x, y); return; }
        LineData line = preset.getLine(currentLineId);
        if (line == null) { step = Step.LINE; initLineStep(x, y); return; }

        this.method_37063(
                CustomButton.create(
                                class_2561.method_43470("← " + line.getName()),
                                btn -> { step = Step.LINE; method_25426(); }
                        ).dimensions(x + 10, y + 48, 236, 16)
                        .build());

        // Rows follow the order getSortedStations returns. A station is marked by name, since the
        // stored value is the station name rather than an id.
        List<StationData> stations = line.getSortedStations();
        int listTop = y + 68;
        ScrollableList stationList = new ScrollableList(this.field_22787, 236, 100, listTop, listTop + 100, 20);
        stationList.method_46421(x + 10);
        String currentStationName = side == Side.FROM ? fromStationName : toStationName;
        for (StationData station : stations) {
            boolean sel = currentStationName.equals(station.getName());
            stationList.addItem(
                    (sel ? "▶ " : "　") + station.getName(), sel,
                    0xFFFFFF, l -> {
                        // Picking a station keeps the station list open. The rebuild updates the
                        // summary and the apply check.
                        if (side == Side.FROM) fromStationName = station.getName();
                        else                   toStationName   = station.getName();
                        method_25426();
                    }
            );
        }
        this.method_37063(stationList);
    }

    private void drawPanelBackground(class_332 ctx, int px, int py, int pw, int ph) {
        ctx.method_25294(px, py, px + pw, py + ph, COLOR_PANEL_BG);
        drawPanelBorder(ctx, px, py, pw, ph);
    }

    /**
     * Four one-pixel strips for the top, bottom, left and right edges. For a 256 by 205 panel, the
     * bottom strip covers py + 204 to py + 205.
     */
    private void drawPanelBorder(class_332 ctx, int px, int py, int pw, int ph) {
        ctx.method_25294(px, py, px + pw, py + 1, COLOR_PANEL_BORDER);
        ctx.method_25294(px, py + ph - 1, px + pw, py + ph, COLOR_PANEL_BORDER);
        ctx.method_25294(px, py, px + 1, py + ph, COLOR_PANEL_BORDER);
        ctx.method_25294(px + pw - 1, py, px + pw, py + ph, COLOR_PANEL_BORDER);
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - field_2792) / 2;
        int y = (this.field_22790 - field_2779) / 2;
        drawPanelBackground(ctx, x, y, field_2792, field_2779);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The default rendering runs first, so the overlay is drawn over the panel and widgets.
        super.method_25394(ctx, mouseX, mouseY, delta);
        infoOverlay.render(ctx, this.field_22789, this.field_22790, mouseX, mouseY, this.field_22793);
    }

    @Override protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // When the overlay takes the click, the widgets underneath never see it.
        if (infoOverlay.mouseClicked(mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the overlay is open, ESC closes only the overlay. Otherwise the key goes to the
        // default handling.
        if (infoOverlay.isOpen() && keyCode == 256 /* ESC */) {
            infoOverlay.close();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
