/*
 * Runs a client-side three-page setup for one IC-card machine: pick a preset from
 * ClientPresetCache, then one of its lines, then a station on that line, and send the choice in a
 * SET_IC_GREEN_MACHINE packet. step selects the page, and selectedPresetId, selectedLineId and
 * selectedStationName hold the choice, seeded from the handler's current values. Each click
 * updates them and calls method_25426, which rebuilds the page for step. Choosing a higher level
 * clears the levels below it, and a page whose stored id no longer resolves falls back to an
 * earlier page.
 */
package com.evrolix.screen.icgreen;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetIcGreenMachineC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class IcGreenMachineWrenchScreen extends class_465<IcGreenMachineWrenchScreenHandler> {

    private static final int COLOR_PANEL_BG     = 0xE02A2A2E;
    private static final int COLOR_PANEL_BORDER = 0xFF8A8A93;
    /**
     * PANEL_HEIGHT leaves room for the footer at FOOTER_Y: footer buttons span y + 175 to y + 195,
     * below lists that end at y + 168.
     */
    private static final int PANEL_HEIGHT       = 205;
    private static final int FOOTER_Y           = 175;

    // ─── ステップ ────────────────────────────────────────────────────────────

    private enum Step { PRESET, LINE, STATION }
    private Step step = Step.PRESET;

    private String selectedPresetId = "";
    private String selectedLineId = "";
    private String selectedStationName = "";

    public IcGreenMachineWrenchScreen(IcGreenMachineWrenchScreenHandler handler,
                                       class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 256;
        this.field_2779 = PANEL_HEIGHT;
        // Seeding from the handler marks the machine's current preset, line and station with ▶
        // when their pages are shown, though the wizard still starts on PRESET.
        this.selectedPresetId = handler.getCurrentPresetId();
        this.selectedLineId = handler.getCurrentLineId();
        this.selectedStationName = handler.getCurrentStationName();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // Called once here before any page adds widgets, so the step methods do not call it
        // themselves.
        method_37067();

        switch (step) {
            case PRESET  -> initPresetStep(x, y);
            case LINE    -> initLineStep(x, y);
            case STATION -> initStationStep(x, y);
        }
    }

    // ─── Preset Step ─────────────────────────────────────────────────────────

    private void initPresetStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        int presetY = y + 40;
        // The list spans y + 40 to y + 168 and x + 10 to x + 246, a 10-pixel margin inside the
        // 256-wide panel.
        ScrollableList presetList = new ScrollableList(field_22787, 236, 128, presetY, presetY + 128, 20);
        presetList.method_46421(x + 10);

        for (TicketPreset preset : presets) {
            boolean sel = selectedPresetId.equals(preset.getId());
            // The current choice gets a ▶ prefix and other rows a full-width space, and the same
            // flag is passed to addItem.
            presetList.addItem((sel ? "▶ " : "　") + preset.getName(), sel, 0xFFFFFF, lbl -> {
                // Picking a preset clears line and station, since they belong to the old preset.
                selectedPresetId = preset.getId();
                selectedLineId = "";
                selectedStationName = "";
                step = Step.LINE;
                method_25426();
            });
        }
        this.method_37063(presetList);

        // フッター
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + FOOTER_Y, 110, 20).build());
        // On the preset and line pages both footer buttons have empty actions, so nothing can be
        // saved before a station is chosen.
        this.method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.no_station").getString()), btn -> {})
                .dimensions(x + 126, y + FOOTER_Y, 120, 20).build());
    }

    // ─── Line Step ───────────────────────────────────────────────────────────

    private void initLineStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);

        // If the stored preset id is missing from the cache, the nested method_25426 builds the
        // preset page, and the return stops this page from adding widgets on top.
        if (preset == null) {
            step = Step.PRESET;
            method_25426();
            return;
        }

        // ヘッダーエリア: 戻るボタン
        int headerY = y + 38;
        // The header button shows the preset name and goes back to the preset page, clearing line
        // and station.
        this.method_37063(CustomButton.create(class_2561.method_43470("← " + preset.getName()), btn -> {
            selectedLineId = "";
            selectedStationName = "";
            step = Step.PRESET;
            method_25426();
        }).dimensions(x + 10, headerY, 236, 16).build());

        // 路線リスト
        List<LineData> lines = preset.getLines();
        int lineY = y + 60;
        // The line list spans y + 60 to y + 168, below the 16-pixel header button at y + 38.
        ScrollableList lineList = new ScrollableList(field_22787, 236, 108, lineY, lineY + 108, 20);
        lineList.method_46421(x + 10);
        for (LineData line : lines) {
            boolean sel = selectedLineId.equals(line.getId());
            lineList.addItem((sel ? "▶ " : "　") + line.getName(), sel, 0xFFFFFF, lbl -> {
                // Picking a line clears the station and opens the station page.
                selectedLineId = line.getId();
                selectedStationName = "";
                step = Step.STATION;
                method_25426();
            });
        }
        this.method_37063(lineList);

        // フッター
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {})
                .dimensions(x + 10, y + FOOTER_Y, 110, 20).build());
        this.method_37063(CustomButton.create(class_2561.method_43470(class_2561.method_43471("gui.mjtm.no_station").getString()), btn -> {})
                .dimensions(x + 126, y + FOOTER_Y, 120, 20).build());
    }

    // ─── Station Step ────────────────────────────────────────────────────────

    private void initStationStep(int x, int y) {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);
        // A missing preset goes back to the first page; a missing line clears the line id and goes
        // back to the line page.
        if (preset == null) { step = Step.PRESET; method_25426(); return; }

        LineData line = preset.getLine(selectedLineId);
        if (line == null) { selectedLineId = ""; step = Step.LINE; method_25426(); return; }

        // ヘッダーエリア: 戻るボタン + 路線名
        int headerY = y + 38;
        this.method_37063(CustomButton.create(class_2561.method_43470("← " + line.getName()), btn -> {
            selectedStationName = "";
            step = Step.LINE;
            method_25426();
        }).dimensions(x + 10, headerY, 236, 16).build());

        // リスト用駅リスト
        List<StationData> stations = line.getSortedStations();
        int listAreaTop = y + 60;

        ScrollableList stationList = new ScrollableList(field_22787, 236, 108, listAreaTop, listAreaTop + 108, 20);
        stationList.method_46421(x + 10);

        for (StationData station : stations) {
            boolean sel = selectedStationName.equals(station.getName());
            stationList.addItem((sel ? "▶ " : "　") + station.getName(), sel, 0xFFFFFF, lbl -> {
                // Picking a station stays on this page and only rebuilds it, so the ▶ marker, the
                // footer label and canSave reflect the new station.
                selectedStationName = station.getName();
                method_25426();
            });
        }
        this.method_37063(stationList);

        // フッター: 適用ゲートボタン
        boolean canSave = !selectedPresetId.isEmpty() && !selectedLineId.isEmpty()
                && !selectedStationName.isEmpty();
        this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {
            if (canSave) {
                // Sends the machine position with the chosen preset id, line id and station name,
                // then calls method_7346 on the client player.
                ClientPlayNetworking.send(ModPackets.SET_IC_GREEN_MACHINE,
                        SetIcGreenMachineC2SPacket.create(
                                field_2797.getMachinePos(),
                                selectedPresetId,
                                selectedLineId,
                                selectedStationName
                        ));
                class_310.method_1551().field_1724.method_7346();
            }
        }).dimensions(x + 10, y + FOOTER_Y, 110, 20).build());

        // 現在の駅表示
        String stationLabel = selectedStationName.isEmpty()
                ? class_2561.method_43471("gui.mjtm.no_station").getString()
                : class_2561.method_43471("gui.mjtm.current_station").getString() + ": " + selectedStationName;
        this.method_37063(CustomButton.create(class_2561.method_43470(stationLabel), btn -> {})
                .dimensions(x + 126, y + FOOTER_Y, 120, 20).build());
    }

    // ─── パネル描画ヘルパー ──────────────────────────────────────────────────

    private void drawPanelBackground(class_332 context, int px, int py, int w, int h) {
        // Fills the rectangle first, then draws the border over its edge.
        context.method_25294(px, py, px + w, py + h, COLOR_PANEL_BG);
        drawPanelBorder(context, px, py, w, h);
    }

    private void drawPanelBorder(class_332 context, int px, int py, int w, int h) {
        // Four one-pixel strips in the order top, bottom, left, right; for w 256 and h 205, the
        // bottom strip covers py + 204 to py + 205.
        context.method_25294(px, py, px + w, py + 1, COLOR_PANEL_BORDER);
        context.method_25294(px, py + h - 1, px + w, py + h, COLOR_PANEL_BORDER);
        context.method_25294(px, py, px + 1, py + h, COLOR_PANEL_BORDER);
        context.method_25294(px + w - 1, py, px + w, py + h, COLOR_PANEL_BORDER);
    }

    // ─── 背景 & ラベル描画 ──────────────────────────────────────────────────

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        drawPanelBackground(context, x, y, field_2792, field_2779);

        String title = class_2561.method_43471("gui.mjtm.ic_green_wrench_settings").getString();

        // The header depends on step. The line and station pages look names up in the cache on
        // every draw and show "Unknown" when an id no longer matches.
        switch (step) {
            case PRESET -> {
                context.method_51433(field_22793, title, x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 25, 0xFFFFFF, false);
            }
            case LINE -> {
                Optional<TicketPreset> preset = ClientPresetCache.getPresets().stream()
                        .filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                context.method_51433(field_22793, title + " - " + presetName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.route_select").getString(),
                        x + 10, y + 25, 0xFFFFFF, false);
            }
            case STATION -> {
                Optional<TicketPreset> preset = ClientPresetCache.getPresets().stream()
                        .filter(p -> p.getId().equals(selectedPresetId)).findFirst();
                String presetName = preset.map(TicketPreset::getName).orElse("Unknown");
                String lineName = preset.flatMap(p -> p.getLines().stream()
                        .filter(l -> l.getId().equals(selectedLineId)).findFirst()
                        .map(LineData::getName)).orElse("Unknown");
                context.method_51433(field_22793, title + " - " + presetName + " / " + lineName,
                        x + 10, y + 5, 0xFFFFFF, false);
                context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.station_select").getString(),
                        x + 10, y + 25, 0xFFFFFF, false);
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
