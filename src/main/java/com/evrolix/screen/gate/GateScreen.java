/*
 * Client screen where a player picks the gate direction, a route preset and a station, then sends
 * them to the server with SetGateC2SPacket. The selection starts from the values in
 * GateScreenHandler and is held in three fields. Every click changes a field and calls the init
 * method again, which rebuilds all widgets from the current fields. Presets come from
 * ClientPresetCache, and a station list appears only once a preset found in that cache is
 * selected. The apply button sends the handler's gate position with the selection and does nothing
 * unless both a preset and a station are chosen.
 */
package com.evrolix.screen.gate;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetGateC2SPacket;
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
public class GateScreen extends class_465<GateScreenHandler> {

    /**
     * An empty string means nothing is selected; init and the apply button test these fields with
     * isEmpty.
     */
    private String selectedPresetId = "";
    private String selectedStationName = "";
    private boolean isEnter = true;

    public GateScreen(GateScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The panel is 280 by 240; init and the background drawing center it using these values.
        this.field_2792 = 280;
        this.field_2779 = 240;

        // Initialize from handler
        this.selectedPresetId = handler.getCurrentPresetId();
        this.selectedStationName = handler.getCurrentStationName();
        this.isEnter = handler.isEnter();
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Centers the panel: for an outer area of 480 by 320, x = (480 - 280) / 2 = 100 and y =
        // (320 - 240) / 2 = 40.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        this.method_37067();

        // Gate Type Toggle
        String gateTypeLabel = class_2561.method_43471("gui.mjtm.gate_type").getString() + ": " +
                (isEnter ? class_2561.method_43471("gui.mjtm.gate_enter").getString() : class_2561.method_43471("gui.mjtm.gate_exit").getString());
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470(gateTypeLabel), button -> {
                            // Flipping the flag alone would leave the old label, so init runs
                            // again to rebuild the button text.
                            isEnter = !isEnter;
                            this.method_25426();
                        })
                        .method_46434(x + 10, y + 10, 200, 20)
                        .method_46431()
        );

        // Preset list
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        int presetY = y + 40;
        // The preset list starts at y + 40 and is 60 tall, which leaves room for the route label
        // drawn at y + 35.
        ScrollableList presetList = new ScrollableList(this.field_22787, field_2792 - 30, 60, presetY, presetY + 60, 20);
        presetList.method_25333(x + 10);

        for (TicketPreset preset : presets) {
            boolean sel = selectedPresetId.equals(preset.getId());
            // Selected rows start with the marker, and the others start with a wide space instead.
            String label = (sel ? "▶ " : "　") + preset.getName();
            presetList.addItem(label, sel, lbl -> {
                selectedPresetId = preset.getId();
                // Changing preset clears the station, because station names belong to one preset;
                // apply stays inert until a station of the new preset is picked.
                selectedStationName = "";
                this.method_25426();
            });
        }

        this.method_37063(presetList);

        // Station Selection
        if (!selectedPresetId.isEmpty()) {
            // Looks up the selected id in the cache. If it is absent, for example a preset id from
            // the handler that the cache no longer holds, no station list is built, yet the apply
            // button still uses the stored id and station.
            TicketPreset preset = presets.stream()
                    .filter(p -> p.getId().equals(selectedPresetId))
                    .findFirst()
                    .orElse(null);

            if (preset != null) {
                List<StationData> stations = preset.getSortedStations();
                // stationY is presetY + 70, that is y + 110, just below the station label drawn at
                // y + 105.
                int stationY = presetY + 70;
                ScrollableList stationList = new ScrollableList(this.field_22787, field_2792 - 30, 80, stationY, stationY + 80, 20);
                stationList.method_25333(x + 10);

                for (StationData station : stations) {
                    // Stations are matched by name, not id, because the name is what is stored in
                    // the field and sent in the packet.
                    boolean sel = selectedStationName.equals(station.getName());
                    String label = (sel ? "▶ " : "　") + station.getName();
                    stationList.addItem(label, sel, lbl -> {
                        selectedStationName = station.getName();
                        this.method_25426();
                    });
                }

                this.method_37063(stationList);
            }
        }

        // Save Button
        boolean canSave = !selectedPresetId.isEmpty() && !selectedStationName.isEmpty();
        this.method_37063(
                class_4185.method_46430(class_2561.method_43471("gui.mjtm.apply_gate"), button -> {
                            if (canSave) {
                                ClientPlayNetworking.send(
                                        ModPackets.SET_GATE,
                                        SetGateC2SPacket.create(
                                                this.field_2797.getGatePos(),
                                                selectedPresetId,
                                                selectedStationName,
                                                isEnter
                                        )
                                );
                                // This step runs only after the packet has been sent; when canSave
                                // is false, the click has no effect.
                                class_310.method_1551().field_1724.method_7346();
                            }
                        })
                        .method_46434(x + 10, y + 205, 120, 20)
                        .method_46431()
        );

        // Current station indicator
        String stationLabel = selectedStationName.isEmpty() ?
                class_2561.method_43471("gui.mjtm.no_station").getString() :
                class_2561.method_43471("gui.mjtm.current_station").getString() + ": " + selectedStationName;
        // A button with an empty action serves as a status label for the current station.
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470(stationLabel), button -> {})
                        .method_46434(x + 140, y + 205, 120, 20)
                        .method_46431()
        );
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // Fills the whole panel with opaque grey, 0xFF888888, before the headings are drawn on it.
        context.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFF888888);
        context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.gate_settings").getString(), x + 10, y + 5, 0xFFFFFF, false);
        context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.route_select").getString(), x + 10, y + 35, 0xFFFFFF, false);
        // This shows under the same condition as the station list, except that it also appears
        // when the selected id is missing from the cache.
        if (!selectedPresetId.isEmpty()) {
            context.method_51433(this.field_22793, class_2561.method_43471("gui.mjtm.station_select").getString(), x + 10, y + 105, 0xFFFFFF, false);
        }
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Called before super, so whatever super draws appears on top of it.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
