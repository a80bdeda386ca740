/*
 * Client screen for configuring an overpay machine: the player picks a preset from
 * ClientPresetCache, then one of its stations. Applying sends SetOverpayMachineC2SPacket with the
 * machine position, preset id and station name, then closes the screen. It starts from the preset
 * id and station name carried by OverpayWrenchScreenHandler, and every click updates the two
 * selection fields and rebuilds all widgets from them.
 */
package com.evrolix.screen.overpay;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetOverpayMachineC2SPacket;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class OverpayWrenchScreen extends class_465<OverpayWrenchScreenHandler> {

    /**
     * Empty string means nothing selected; the station is kept by name, not id.
     */
    private String selectedPresetId = "";
    private String selectedStationName = "";

    public OverpayWrenchScreen(OverpayWrenchScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 280;
        this.field_2779 = 240;
        // Seeds the selections from the handler so the machine's current setting starts out
        // selected.
        this.selectedPresetId = handler.getCurrentPresetId();
        this.selectedStationName = handler.getCurrentStationName();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        method_37067();

        List<TicketPreset> presets = ClientPresetCache.getPresets();

        // ── ルート選択リスト ──────────────────────────────────────────
        int presetY = y + 30;
        ScrollableList presetList = new ScrollableList(field_22787, field_2792 - 30, 60, presetY, presetY + 60, 20);
        presetList.method_25333(x + 10);
        for (TicketPreset preset : presets) {
            boolean sel = selectedPresetId.equals(preset.getId());
            presetList.addItem((sel ? "▶ " : "　") + preset.getName(), sel, lbl -> {
                selectedPresetId = preset.getId();
                // Changing the preset clears the station, since the station list comes from the
                // newly chosen preset.
                selectedStationName = "";
                method_25426();
            });
        }
        method_37063(presetList);

        // ── 駅選択リスト（ルート選択後）──────────────────────────────
        if (!selectedPresetId.isEmpty()) {
            TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId)).findFirst().orElse(null);
            // If the selected preset id is not in the cache no station list is built, though
            // method_2389 still draws the station heading.
            if (preset != null) {
                List<StationData> stations = preset.getSortedStations();
                int stationY = presetY + 70;
                ScrollableList stationList = new ScrollableList(field_22787, field_2792 - 30, 80, stationY, stationY + 80, 20);
                stationList.method_25333(x + 10);
                for (StationData station : stations) {
                    boolean sel = selectedStationName.equals(station.getName());
                    stationList.addItem((sel ? "▶ " : "　") + station.getName(), sel, lbl -> {
                        selectedStationName = station.getName();
                        method_25426();
                    });
                }
                method_37063(stationList);
            }
        }

        // ── 適用ボタン ──────────────────────────────────────────────
        boolean canSave = !selectedPresetId.isEmpty() && !selectedStationName.isEmpty();
        // canSave is fixed when the button is built, and every selection change rebuilds it, so it
        // stays in step; without both selections the button is still clickable but sends nothing.
        class_4185 saveButton = class_4185.method_46430(class_2561.method_43471("gui.mjtm.apply_gate"), btn -> {
            if (canSave) {
                ClientPlayNetworking.send(ModPackets.SET_OVERPAY_MACHINE,
                    SetOverpayMachineC2SPacket.create(field_2797.getMachinePos(), selectedPresetId, selectedStationName));
                // Closes the screen through the client player once the packet is sent.
                class_310.method_1551().field_1724.method_7346();
            }
        }).method_46434(x + 10, y + 205, 120, 20).method_46431();
        method_37063(saveButton);

        // ── 現在の設定表示 ──────────────────────────────────────────
        String currentLabel = selectedStationName.isEmpty()
            ? class_2561.method_43471("gui.mjtm.no_station").getString()
            : class_2561.method_43471("gui.mjtm.current_station").getString() + ": " + selectedStationName;
        // Display-only button showing the chosen station name, or the no-station text when none is
        // chosen.
        method_37063(class_4185.method_46430(class_2561.method_43470(currentLabel), btn -> {})
            .method_46434(x + 140, y + 205, 120, 20).method_46431());
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (field_22789 - field_2792) / 2;
        int y = (field_22790 - field_2779) / 2;
        // Fills the panel with opaque grey instead of a texture, then draws the headings; the
        // station heading appears only once a preset id is set.
        context.method_25294(x, y, x + field_2792, y + field_2779, 0xFF888888);
        context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.overpay_wrench_settings").getString(), x + 10, y + 5, 0xFFFFFF, false);
        context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.route_select").getString(), x + 10, y + 25, 0xFFFFFF, false);
        if (!selectedPresetId.isEmpty()) {
            context.method_51433(field_22793, class_2561.method_43471("gui.mjtm.station_select").getString(), x + 10, y + 95, 0xFFFFFF, false);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background goes first, then the inherited render with the widgets.
        method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Left empty so the inherited label drawing does not run.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
