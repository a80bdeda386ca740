/*
 * Client-side wrench menu for managing ticket presets. It switches between a preset list and a
 * three-tab editor for one preset's stations, ticket types and vehicles. Every view is rebuilt
 * from ClientPresetCache by re-running method_25426, which clears all widgets and creates them
 * again from the current state fields. Edits never change the cache directly: each button sends a
 * client-to-server packet naming the preset by its id, and the lists change only when the screen
 * is rebuilt after the cache is updated. method_2389 draws the panel, the tab highlight and the
 * title behind the widgets.
 */
package com.evrolix.screen.wrench;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.CarData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.data.VehicleData;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.AddCarC2SPacket;
import com.evrolix.network.packet.AddStationC2SPacket;
import com.evrolix.network.packet.AddTicketTypeC2SPacket;
import com.evrolix.network.packet.AddVehicleC2SPacket;
import com.evrolix.network.packet.CreatePresetC2SPacket;
import com.evrolix.network.packet.DeletePresetC2SPacket;
import com.evrolix.network.packet.MoveStationC2SPacket;
import com.evrolix.network.packet.RemoveCarC2SPacket;
import com.evrolix.network.packet.RemoveStationC2SPacket;
import com.evrolix.network.packet.RemoveTicketTypeC2SPacket;
import com.evrolix.network.packet.RemoveVehicleC2SPacket;
import com.evrolix.network.packet.SetPresetToMachineC2SPacket;
import com.evrolix.network.packet.SetStationCostC2SPacket;
import com.evrolix.screen.widget.ScrollableList;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/**
 * Centred 280×240 panel. Which widgets exist at any moment depends only on state, editTab and the
 * selection and toggle fields below.
 */
@Environment(EnvType.CLIENT)
public class WrenchScreen extends class_465<WrenchScreenHandler> {

    /**
     * PRESET_SELECT shows the create field and the preset list. PRESET_EDIT shows one preset with
     * the tab row.
     */
    @Environment(EnvType.CLIENT)
    private enum ScreenState { PRESET_SELECT, PRESET_EDIT }

    @Environment(EnvType.CLIENT)
    private enum EditTab { STATION, TICKET, VEHICLE }

    /**
     * The view state survives rebuilds because only widgets are recreated. Text typed into fields
     * is not carried over, because each rebuild creates new text fields.
     */
    private ScreenState state = ScreenState.PRESET_SELECT;
    private EditTab editTab = EditTab.STATION;

    // ── 新建预设：名称输入框 ──
    private class_342 presetNameField;
    // ── 当前编辑的预设 ──
    private String selectedPresetId = "";
    // ── 选中的站点（用于排序、删除和设置到下一站的费用） ──
    private String selectedCostStationId = "";
    // ── 站名输入框（添加站点） ──
    private class_342 stationNameField;
    // ── 站点费用设置 ──
    private class_342 costField;
    // ── 预设列表滚动列表 ──
    private ScrollableList presetList;
    // ── 站点列表滚动列表 ──
    private ScrollableList stationList;
    // ── 票种输入框 ──
    private class_342 ticketNameField;
    private class_342 ticketMultiplierField;
    private class_342 trainNameField;
    private class_342 expressFeeField;
    /**
     * Read while building the ticket tab: true adds the train-name and express-multiplier row.
     */
    private boolean hasExpressFee = false;
    /**
     * When true, the free name and multiplier fields are not created, and a vehicle picker is
     * shown instead.
     */
    private boolean useReservedSeat = false;
    /**
     * Id of the vehicle picked for a reserved-seat ticket. It is sent as is, so it may be empty if
     * none was picked.
     */
    private String selectedVehicleForTicket = "";
    // ── 列车编辑状态 ──
    private String selectedVehicleId = "";
    private class_342 vehicleNameField;
    private class_342 carNumberField;
    private class_342 carNameField;
    private class_342 carFeeField;
    /**
     * Chooses the seat type for the next car added. It is not reset after an add.
     */
    private boolean carIsReserved = false;

    public WrenchScreen(WrenchScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Panel size used for centring: with a 480-wide window the panel's left edge is x = (480 -
        // 280) / 2 = 100.
        this.field_2792 = 280;
        this.field_2779 = 240;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Every layout coordinate below is an offset from this centred top-left corner.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        // 未选择预设时，默认使用机器当前应用的预设
        if (this.selectedPresetId.isEmpty()) {
            // getCurrentPresetId may itself be empty, and then getSelectedPreset returns null and
            // the tabs show only their add rows.
            this.selectedPresetId = this.field_2797.getCurrentPresetId();
        }

        if (this.state == ScreenState.PRESET_SELECT) {
            initPresetSelectScreen(x, y);
        } else {
            initPresetEditScreen(x, y);
        }
    }

    // ──────────────────────────────────────────────────────
    // 预设选择界面：新建预设 + 预设列表
    // ──────────────────────────────────────────────────────
    private void initPresetSelectScreen(int x, int y) {
        // Clears all widgets so that a rebuild does not stack new widgets on top of old ones.
        this.method_37067();

        // ── 预设名称输入框 ──
        this.presetNameField = new class_342(
            this.field_22793, x + 10, y + 20, 150, 20,
            class_2561.method_43471("gui.mjtm.preset_name_hint")
        );
        this.method_37063(this.presetNameField);

        // ── 新建预设按钮：名称长度需为 1~20 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.new_preset"),
            btn -> {
                String name = this.presetNameField.method_1882().trim();
                // The length is checked after trimming, so "   " counts as 0 characters and a
                // 21-character name is ignored without any message.
                if (name.length() >= 1 && name.length() <= 20) {
                    ClientPlayNetworking.send(ModPackets.CREATE_PRESET, CreatePresetC2SPacket.create(name));
                    // The field is cleared only after a send. The list changes only when the
                    // screen is rebuilt after the cache updates.
                    this.presetNameField.method_1852("");
                }
            }
        ).method_46434(x + 165, y + 20, 80, 20).method_46431());

        // ── 预设列表：点击后进入编辑界面，已应用到机器的预设前显示 ✓ ──
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        int listTop = y + 50;
        int listBottom = y + 170;
        // The width is 280 - 30 = 250, and the height of 120 matches listBottom - listTop.
        this.presetList = new ScrollableList(this.field_22787, this.field_2792 - 30, 120, listTop, listBottom, 24);
        this.presetList.method_25333(x + 10);
        for (TicketPreset preset : presets) {
            boolean isApplied = preset.getId().equals(this.field_2797.getCurrentPresetId());
            // The full-width space takes the place of the check mark, so applied and unapplied
            // names line up.
            String label = (isApplied ? "✓ " : "　") + preset.getName();
            this.presetList.addItem(label, isApplied, lbl -> {
                this.selectedPresetId = preset.getId();
                this.state = ScreenState.PRESET_EDIT;
                this.editTab = EditTab.STATION;
                // Opening a preset always starts on the station tab, whatever tab was last used.
                this.method_25426();
            });
        }
        this.method_37063(this.presetList);
    }

    // ──────────────────────────────────────────────────────
    // 预设编辑界面（Tab 切换：站点/票务/列车）
    // ──────────────────────────────────────────────────────
    private void initPresetEditScreen(int x, int y) {
        this.method_37067();

        // ── 返回预设选择界面 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.back"),
            btn -> { this.state = ScreenState.PRESET_SELECT; this.method_25426(); }
        ).method_46434(x + 10, y + 5, 60, 20).method_46431());

        // ── Apply / Applied 按钮：应用后关闭界面 ──
        boolean isApplied = this.selectedPresetId.equals(this.field_2797.getCurrentPresetId());
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471(isApplied ? "gui.mjtm.applied" : "gui.mjtm.apply"),
            btn -> {
                // When this preset is already applied, the click does nothing.
                if (!isApplied) {
                    ClientPlayNetworking.send(ModPackets.SET_PRESET_TO_MACHINE,
                        SetPresetToMachineC2SPacket.create(this.field_2797.getMachinePos(), this.selectedPresetId));
                    // Closes the screen right after the apply packet is sent, so no refresh of
                    // this menu is needed.
                    class_310.method_1551().field_1724.method_7346();
                }
            }
        ).method_46434(x + 75, y + 5, 120, 20).method_46431());

        // ── Delete 按钮 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.delete"),
            btn -> {
                ClientPlayNetworking.send(ModPackets.DELETE_PRESET, DeletePresetC2SPacket.create(this.selectedPresetId));
                // Clearing the id means the next method_25426 sets it back to the machine's
                // current preset. The deleted one's id could still be held if it was the applied
                // preset.
                this.selectedPresetId = "";
                this.state = ScreenState.PRESET_SELECT;
                this.method_25426();
            }
        ).method_46434(x + 200, y + 5, 55, 20).method_46431());

        // ── 收集绿宝石按钮 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.collect"),
            btn -> {
                // The preset id is written as a plain string into a raw buffer, rather than
                // through a packet helper class like the other actions.
                class_2540 buf = PacketByteBufs.create();
                buf.method_10814(this.selectedPresetId);
                ClientPlayNetworking.send(ModPackets.COLLECT_EMERALD, buf);
            }
        ).method_46434(x + 10, y + 215, 120, 20).method_46431());

        // Tab 切换按钮：站点 / 票务 / 列车
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.station_tab"),
            btn -> { this.editTab = EditTab.STATION; this.method_25426(); }
        ).method_46434(x + 10, y + 30, 75, 18).method_46431());
        // The three tab buttons sit at x+10, x+90 and x+170, each 75×18. The highlight rectangles
        // in method_2389 use the same boxes, so both must change together.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.ticket_tab"),
            btn -> { this.editTab = EditTab.TICKET; this.method_25426(); }
        ).method_46434(x + 90, y + 30, 75, 18).method_46431());
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.vehicle_tab"),
            btn -> { this.editTab = EditTab.VEHICLE; this.method_25426(); }
        ).method_46434(x + 170, y + 30, 75, 18).method_46431());

        // Only one tab's widgets are built at a time. Switching tabs re-runs the whole init, which
        // drops the other tab's fields.
        if (this.editTab == EditTab.STATION) {
            initStationTab(x, y);
        } else if (this.editTab == EditTab.TICKET) {
            initTicketTab(x, y);
        } else {
            initVehicleTab(x, y);
        }
    }

    // ──────────────────────────────────────────────────────
    // 站点 Tab
    //   - 上方：站名输入框 + Add 按钮
    //   - 中部：站点列表滚动区，每站后有费用行（├─ X 💎 ─────）
    //   - 下方：↑ ↓ Delete 按钮 + "站名 → 下一站" + 费用输入框 + Set 按钮
    // ──────────────────────────────────────────────────────
    private void initStationTab(int x, int y) {
        // ── 站名输入框 ──
        this.stationNameField = new class_342(
            this.field_22793, x + 10, y + 55, 150, 20,
            class_2561.method_43471("gui.mjtm.station_name_hint")
        );
        this.method_37063(this.stationNameField);

        // ── 添加站点按钮：站名长度需为 1~20 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.add_station"),
            btn -> {
                String name = this.stationNameField.method_1882().trim();
                // Names of 1 to 20 characters after trimming are sent. With no preset selected,
                // the click is dropped.
                if (name.length() < 1 || name.length() > 20) return;
                if (this.selectedPresetId.isEmpty()) return;
                ClientPlayNetworking.send(ModPackets.ADD_STATION, AddStationC2SPacket.create(this.selectedPresetId, name));
                this.stationNameField.method_1852("");
            }
        ).method_46434(x + 165, y + 55, 80, 20).method_46431());

        TicketPreset preset = getSelectedPreset();
        if (preset == null) return;
        // Row numbering and the cost rows follow the order of this sorted list.
        List<StationData> stations = preset.getSortedStations();

        // ── 站点列表滚动区：每项为"次序. 名称"，站点之间插入费用行 ──
        int listTop = y + 80;
        int listBottom = y + 160;
        this.stationList = new ScrollableList(this.field_22787, this.field_2792 - 30, 80, listTop, listBottom, 22);
        this.stationList.method_25333(x + 10);
        // Station rows and cost rows alternate. Stations A, B and C give five rows: "1. A", cost
        // A→B, "2. B", cost B→C, "3. C". The last station has no cost row.
        for (int i = 0; i < stations.size(); i++) {
            StationData station = stations.get(i);
            boolean isSelected = this.selectedCostStationId.equals(station.getId());
            String label = (isSelected ? "▶ " : "　")
                + (i+1) + ". " + station.getName();
            this.stationList.addItem(label, isSelected, lbl -> {
                // isSelected is captured at build time, so clicking the selected station clears
                // the selection and clicking any other station selects it.
                this.selectedCostStationId = isSelected ? "" : station.getId();
                this.method_25426();
            });
            // ── 站点后费用行，显示从本站到下一站的费用；点击选中本站 ──
            if (i < stations.size() - 1) {
                String costLabel = "  ├─ " + station.getCostToNext() + " 💎 ─────";
                // A cost row always selects the station before it, which owns the cost to the next
                // stop. It never toggles the selection off.
                this.stationList.addItem(costLabel, false, lbl -> {
                    this.selectedCostStationId = station.getId();
                    this.method_25426();
                });
            }
        }
        this.method_37063(this.stationList);

        // ── 底部区域：↑ ↓ Delete 三按钮（排序 + 删除），操作对象为选中站点 ──
        if (!this.selectedCostStationId.isEmpty()) {
            // The selected id is looked up again on each rebuild. If that station is gone, for
            // example after a delete, no action row is drawn.
            StationData target = stations.stream()
                .filter(s -> s.getId().equals(this.selectedCostStationId))
                .findFirst().orElse(null);
            if (target != null) {
                // y=165：按钮行
                int btnY = y + 165;
                // This relies on getIndex being the zero-based position in the sorted list: with 4
                // stations, only index 3 counts as last.
                boolean isLast = target.getIndex() == stations.size() - 1;
                this.method_37063(class_4185.method_46430(class_2561.method_43470("↑"), btn -> {
                    // The move buttons keep the selection and do not rebuild, so the same station
                    // stays selected when the list is rebuilt.
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(this.selectedPresetId, this.selectedCostStationId, true));
                }).method_46434(x + 10, btnY, 30, 20).method_46431());
                this.method_37063(class_4185.method_46430(class_2561.method_43470("↓"), btn -> {
                    ClientPlayNetworking.send(ModPackets.MOVE_STATION, MoveStationC2SPacket.create(this.selectedPresetId, this.selectedCostStationId, false));
                }).method_46434(x + 45, btnY, 30, 20).method_46431());
                // 删除当前站
                this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.mjtm.delete"), btn -> {
                    ClientPlayNetworking.send(ModPackets.REMOVE_STATION, RemoveStationC2SPacket.create(this.selectedPresetId, this.selectedCostStationId));
                    // Only the selection is cleared here. The widgets stay until the next rebuild.
                    this.selectedCostStationId = "";
                }).method_46434(x + 80, btnY, 55, 20).method_46431());

                // 如果不是终点站：显示"站名 → 下一站"标签 + 费用输入框 + Set 按钮
                if (!isLast) {
                    // 找到下一站名字
                    StationData next = stations.stream()
                        .filter(s -> s.getIndex() == target.getIndex() + 1)
                        .findFirst().orElse(null);
                    // If no station has index + 1, a translated placeholder is used in place of
                    // the next station's name.
                    String nextName = next != null ? next.getName() : class_2561.method_43471("gui.mjtm.next_station").getString();
                    // 站名 → 下一站 标签，显示在按钮行上方（y - 22），无点击动作
                    this.method_37063(class_4185.method_46430(
                        class_2561.method_43470(target.getName() + " → " + nextName),
                        btn -> {}
                    ).method_46434(x + 10, btnY - 22, 235, 18).method_46431());
                    // 费用输入框，初始为当前费用
                    this.costField = new class_342(this.field_22793, x + 140, btnY, 55, 20, class_2561.method_43470("💎"));
                    // The field starts with the stored cost, so pressing Set without editing sends
                    // that same value again.
                    this.costField.method_1852(String.valueOf(target.getCostToNext()));
                    this.method_37063(this.costField);
                    // ── Set 按钮：费用需为非负整数 ──
                    this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.mjtm.set_cost"),
                        btn -> {
                            try {
                                // "12" sends 12. "-3" is dropped by the check below. "abc" and
                                // "2147483648" throw NumberFormatException, which is ignored, so
                                // nothing is sent.
                                int cost = Integer.parseInt(this.costField.method_1882().trim());
                                if (cost < 0) return;
                                ClientPlayNetworking.send(ModPackets.SET_STATION_COST, SetStationCostC2SPacket.create(this.selectedPresetId, this.selectedCostStationId, cost));
                                this.selectedCostStationId = "";
                                // A successful set clears the selection and rebuilds, so the
                                // action row disappears.
                                this.method_25426();
                            } catch (NumberFormatException ignored) {}
                        }
                    ).method_46434(x + 200, btnY, 45, 20).method_46431());
                }
            }
        }
    }

    // ──────────────────────────────────────────────────────
    // 票务 Tab
    // ──────────────────────────────────────────────────────
    private void initTicketTab(int x, int y) {
        // Reserved-seat tickets take their name and multiplier from fixed values in the add
        // handler, so these fields are skipped.
        if (!this.useReservedSeat) {
            this.ticketNameField = new class_342(this.field_22793, x + 10, y + 55, 80, 20,
                class_2561.method_43471("gui.mjtm.ticket_name_hint"));
            this.method_37063(this.ticketNameField);

            this.ticketMultiplierField = new class_342(this.field_22793, x + 95, y + 55, 50, 20,
                class_2561.method_43471("gui.mjtm.multiplier_hint"));
            this.ticketMultiplierField.method_1852("1.0");
            this.method_37063(this.ticketMultiplierField);
        }

        this.method_37063(class_4185.method_46430(
            class_2561.method_43471(this.hasExpressFee ? "gui.mjtm.express_on" : "gui.mjtm.express_off"),
            btn -> { this.hasExpressFee = !this.hasExpressFee; this.method_25426(); }
        ).method_46434(x + 150, y + 55, 65, 20).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43471(this.useReservedSeat ? "gui.mjtm.reserved_on" : "gui.mjtm.reserved_off"),
            btn -> { this.useReservedSeat = !this.useReservedSeat; this.selectedVehicleForTicket = ""; this.method_25426(); }
        ).method_46434(x + 220, y + 55, 50, 20).method_46431());

        // currentY moves down as optional rows are added. With express on and a reserved ticket
        // for a preset that has vehicles, it grows 79 → 103 → 147.
        int currentY = y + 79;
        if (this.hasExpressFee) {
            this.trainNameField = new class_342(this.field_22793, x + 10, currentY, 100, 20,
                class_2561.method_43471("gui.mjtm.express_name_hint"));
            this.method_37063(this.trainNameField);
            this.expressFeeField = new class_342(this.field_22793, x + 115, currentY, 50, 20,
                class_2561.method_43471("gui.mjtm.express_multiplier_hint"));
            this.expressFeeField.method_1852("0.5");
            this.method_37063(this.expressFeeField);
            currentY += 24;
        }

        // 指定席票：选择所属列车
        if (this.useReservedSeat) {
            TicketPreset preset = getSelectedPreset();
            // When the preset has no vehicles, the picker is left out entirely and the add button
            // moves up.
            if (preset != null && !preset.getVehicles().isEmpty()) {
                int vListH = 40;
                ScrollableList vList = new ScrollableList(this.field_22787, this.field_2792 - 30,
                    vListH, currentY, currentY + vListH, 18);
                vList.method_25333(x + 10);
                for (VehicleData v : preset.getVehicles()) {
                    boolean sel = this.selectedVehicleForTicket.equals(v.getId());
                    vList.addItem((sel ? "▶ " : "　") + v.getTrainName(), sel, lbl -> {
                        // Clicking a vehicle always selects it. Unlike the other lists, clicking
                        // again does not clear the selection.
                        this.selectedVehicleForTicket = v.getId();
                        this.method_25426();
                    });
                }
                this.method_37063(vList);
                currentY += vListH + 4;
            }
        }

        int addBtnY = currentY;
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.add_ticket"),
            btn -> {
                if (this.selectedPresetId.isEmpty()) return;
                try {
                    // For reserved seats, the name is the translated "reserved seat" text and the
                    // multiplier is fixed at 1.0. Old free-mode fields kept from an earlier build
                    // are therefore ignored.
                    String name = this.useReservedSeat ? class_2561.method_43471("gui.mjtm.reserved_seat").getString()
                        : (this.ticketNameField != null ? this.ticketNameField.method_1882().trim() : "");
                    double mult = this.useReservedSeat ? 1.0
                        : (this.ticketMultiplierField != null ? Double.parseDouble(this.ticketMultiplierField.method_1882().trim()) : 1.0);
                    // 普通票：票名长度需为 1~20，倍率需大于 0
                    if (!this.useReservedSeat && (name.length() < 1 || name.length() > 20)) return;
                    // A multiplier of 0 or below is dropped. Input that is not a number never
                    // reaches this line, because parseDouble throws into the catch.
                    if (!this.useReservedSeat && mult <= 0) return;

                    String trainName = "";
                    double expressMult = 0.0;
                    // The express fields are read only when the express row was built. Otherwise
                    // an empty train name and a multiplier of 0.0 are sent.
                    if (this.hasExpressFee && this.trainNameField != null) {
                        trainName = this.trainNameField.method_1882().trim();
                        expressMult = Double.parseDouble(this.expressFeeField.method_1882().trim());
                        if (expressMult < 0) return;
                    }
                    ClientPlayNetworking.send(ModPackets.ADD_TICKET_TYPE,
                        AddTicketTypeC2SPacket.create(this.selectedPresetId, name, mult, this.hasExpressFee, trainName, expressMult, this.useReservedSeat, this.selectedVehicleForTicket));
                    if (this.ticketNameField != null) this.ticketNameField.method_1852("");
                    if (this.ticketMultiplierField != null) this.ticketMultiplierField.method_1852("1.0");
                    // The flags are reset without a rebuild, so the toggle buttons keep their old
                    // labels until the next init.
                    this.hasExpressFee = false;
                    this.useReservedSeat = false;
                    this.selectedVehicleForTicket = "";
                } catch (NumberFormatException ignored) {}
            }
        ).method_46434(x + 10, addBtnY, 60, 20).method_46431());

        TicketPreset preset = getSelectedPreset();
        if (preset == null) return;
        List<TicketTypeData> tickets = preset.getTicketTypes();

        int listStartY = addBtnY + 24;
        ScrollableList ticketList = new ScrollableList(this.field_22787, this.field_2792 - 30,
            y + this.field_2779 - listStartY - 10, listStartY, y + this.field_2779 - 10, 20);
        ticketList.method_25333(x + 10);

        String reservedLabel = class_2561.method_43471("gui.mjtm.reserved_seat").getString();
        String expressLabel = class_2561.method_43471("gui.mjtm.express_label").getString();
        for (TicketTypeData ticket : tickets) {
            // 指定席票、带特急费的票和普通票分别显示；点击即删除该票种
            String label;
            // Reserved tickets are labelled by train. Express tickets show train, name and both
            // multipliers. Plain tickets show name and multiplier.
            if (ticket.isUseReservedSeat()) {
                label = "[" + reservedLabel + "] " + ticket.getTrainName() +
                    (ticket.hasExpressFee() ? " " + expressLabel + "×" + ticket.getExpressFeeMultiplier() : "");
            } else if (ticket.hasExpressFee()) {
                label = "[" + ticket.getTrainName() + "] " + ticket.getName() +
                    " ×" + ticket.getMultiplier() + " " + expressLabel + "×" + ticket.getExpressFeeMultiplier();
            } else {
                label = ticket.getName() + " ×" + ticket.getMultiplier();
            }
            ticketList.addItem(label, false, lbl -> {
                // Clicking a ticket row deletes that ticket type at once, with no confirmation
                // step.
                ClientPlayNetworking.send(ModPackets.REMOVE_TICKET_TYPE, RemoveTicketTypeC2SPacket.create(this.selectedPresetId, ticket.getId()));
            });
        }
        this.method_37063(ticketList);
    }

    // ──────────────────────────────────────────────────────
    // 列车 Tab
    //   - 上方：列车名输入框 + Add 按钮
    //   - 中部：列车列表，选中项前有"▶"标记，再次点击取消选中
    //   - 选中列车后：删除按钮、添加车厢行，以及车厢列表（点击车厢即删除）
    // ──────────────────────────────────────────────────────
    private void initVehicleTab(int x, int y) {
        // ── 列车名输入框 ──
        this.vehicleNameField = new class_342(this.field_22793, x + 10, y + 55, 150, 20,
            class_2561.method_43471("gui.mjtm.vehicle_name_hint"));
        this.method_37063(this.vehicleNameField);

        // ── 添加列车按钮：名称不能为空 ──
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.mjtm.add_vehicle"),
            btn -> {
                String name = this.vehicleNameField.method_1882().trim();
                // Only emptiness is checked here, with no length limit, unlike station and preset
                // names.
                if (!name.isEmpty() && !this.selectedPresetId.isEmpty()) {
                    ClientPlayNetworking.send(ModPackets.ADD_VEHICLE, AddVehicleC2SPacket.create(this.selectedPresetId, name));
                    this.vehicleNameField.method_1852("");
                }
            }
        ).method_46434(x + 165, y + 55, 80, 20).method_46431());

        TicketPreset preset = getSelectedPreset();
        if (preset == null) return;
        List<VehicleData> vehicles = preset.getVehicles();

        int vehicleListTop = y + 80;
        int vehicleListBottom = y + 125;
        // ── 列车列表 ──
        ScrollableList vehicleList = new ScrollableList(this.field_22787, this.field_2792 - 30, 45, vehicleListTop, vehicleListBottom, 22);
        vehicleList.method_25333(x + 10);
        for (VehicleData vehicle : vehicles) {
            boolean sel = this.selectedVehicleId.equals(vehicle.getId());
            vehicleList.addItem(
                (sel ? "▶ " : "　") + vehicle.getTrainName(), sel,
                lbl -> {
                    // Clicking the selected vehicle clears the selection. Clicking another vehicle
                    // selects it, and the delete button and car rows appear.
                    this.selectedVehicleId = sel ? "" : vehicle.getId();
                    this.method_25426();
                }
            );
        }
        this.method_37063(vehicleList);

        // 删除列车按钮
        if (!this.selectedVehicleId.isEmpty()) {
            this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.mjtm.delete_vehicle"),
                btn -> {
                    ClientPlayNetworking.send(ModPackets.REMOVE_VEHICLE, RemoveVehicleC2SPacket.create(this.selectedPresetId, this.selectedVehicleId));
                    // Only the selection is cleared. The car rows stay until the next rebuild.
                    this.selectedVehicleId = "";
                }
            ).method_46434(x + 10, y + 128, 80, 18).method_46431());

            // 添加车厢行：No.[1] Name[input] 费率[input] [Free] [Add]
            int addY = y + 150;
            this.carNumberField = new class_342(this.field_22793, x + 10, addY, 30, 18,
                class_2561.method_43471("gui.mjtm.car_number_hint"));
            // Defaults to car number 1 and fee 0.0. These values are restored after each add.
            this.carNumberField.method_1852("1");
            this.method_37063(this.carNumberField);

            this.carNameField = new class_342(this.field_22793, x + 45, addY, 80, 18,
                class_2561.method_43471("gui.mjtm.car_name_hint"));
            this.method_37063(this.carNameField);

            this.carFeeField = new class_342(this.field_22793, x + 130, addY, 40, 18,
                class_2561.method_43471("gui.mjtm.multiplier_hint"));
            this.carFeeField.method_1852("0.0");
            this.method_37063(this.carFeeField);

            this.method_37063(class_4185.method_46430(
                class_2561.method_43471(this.carIsReserved ? "gui.mjtm.reserved_seat" : "gui.mjtm.free_seat"),
                btn -> { this.carIsReserved = !this.carIsReserved; this.method_25426(); }
            ).method_46434(x + 175, addY, 50, 18).method_46431());

            this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.mjtm.add_car"),
                btn -> {
                    try {
                        // Any field that is not a number aborts the add in the catch. The car
                        // number has no range check on the client, so 0 or a negative value is
                        // sent as typed.
                        int carNum = Integer.parseInt(this.carNumberField.method_1882().trim());
                        String carName = this.carNameField.method_1882().trim();
                        double fee = Double.parseDouble(this.carFeeField.method_1882().trim());
                        // 车厢名不能为空，费率不能为负
                        if (carName.isEmpty() || fee < 0) return;
                        ClientPlayNetworking.send(ModPackets.ADD_CAR, AddCarC2SPacket.create(this.selectedPresetId, this.selectedVehicleId, carNum, carName, fee, this.carIsReserved));
                        this.carNumberField.method_1852("1");
                        this.carNameField.method_1852("");
                        this.carFeeField.method_1852("0.0");
                    } catch (NumberFormatException ignored) {}
                }
            ).method_46434(x + 228, addY, 27, 18).method_46431());

            // 车厢列表
            VehicleData selectedVehicle = vehicles.stream()
                .filter(v -> v.getId().equals(this.selectedVehicleId))
                .findFirst().orElse(null);
            if (selectedVehicle != null) {
                int carListTop = y + 172;
                int carListBottom = y + 227;
                // The list runs from y+172 to y+227, 55 px, which leaves room above the collect
                // button at y+215.
                ScrollableList carList = new ScrollableList(this.field_22787, this.field_2792 - 30, 55, carListTop, carListBottom, 20);
                carList.method_25333(x + 10);
                String freeLabel = class_2561.method_43471("gui.mjtm.free_seat_short").getString();
                String resLabel = class_2561.method_43471("gui.mjtm.reserved_seat_short").getString();
                for (CarData car : selectedVehicle.getCars()) {
                    String typeLabel = car.getType() == CarData.CarType.RESERVED ? resLabel : freeLabel;
                    // A label is made of the car number, the translated suffix, the name, the
                    // short seat type and the fee multiplier.
                    String label = car.getCarNumber() + class_2561.method_43471("gui.mjtm.car_number_suffix").getString() + " " +
                        car.getCarName() + " [" + typeLabel + "] ×" + car.getFeeMultiplier();
                    carList.addItem(label, false, lbl -> {
                        // Clicking a car row removes that car at once, using the selected
                        // vehicle's id.
                        ClientPlayNetworking.send(ModPackets.REMOVE_CAR, RemoveCarC2SPacket.create(this.selectedPresetId, this.selectedVehicleId, car.getId()));
                    });
                }
                this.method_37063(carList);
            }
        }
    }

    // ──────────────────────────────────────────────────────
    // 辅助方法
    // ──────────────────────────────────────────────────────

    private TicketPreset getSelectedPreset() {
        // This searches the cache in a straight line on every call. It returns null when the id is
        // empty or no longer matches any cached preset.
        return ClientPresetCache.getPresets().stream()
            .filter(p -> p.getId().equals(this.selectedPresetId))
            .findFirst()
            .orElse(null);
    }

    /** 刷新界面 */
    public void refresh() {
        // Rebuilds the current view from the latest cache, keeping the view state and selections.
        this.method_25426();
    }

    /** 预设创建成功回调：切换到新预设的编辑界面 */
    public void onPresetCreated(String newPresetId) {
        this.selectedPresetId = newPresetId;
        this.state = ScreenState.PRESET_EDIT;
        this.editTab = EditTab.STATION;
        // Unlike refresh, this replaces the view state, so a new preset opens straight on its
        // station tab.
        this.method_25426();
    }

    // ──────────────────────────────────────────────────────
    // 输入与渲染
    // ──────────────────────────────────────────────────────
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc 照常关闭；输入框获得焦点时按键只交给输入框
        if (keyCode == 256) return super.method_25404(keyCode, scanCode, modifiers);
        // 256 is GLFW's Escape key code. When a text field has focus, every other key goes only to
        // that field, so typed letters never reach the base screen's key shortcuts.
        if (this.method_25399() instanceof class_342) {
            return this.method_25399().method_25404(keyCode, scanCode, modifiers);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        // The colour is opaque ARGB grey filling the whole 280×240 panel.
        ctx.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFF888888);

        // 高亮当前 Tab
        if (this.state == ScreenState.PRESET_EDIT) {
            if (this.editTab == EditTab.STATION) {
                // These rectangles match the tab button boxes, for example x+10..x+85 by
                // y+30..y+48 for the station tab.
                ctx.method_25294(x + 10, y + 30, x + 85, y + 48, 0xFFAAAAAA);
            } else if (this.editTab == EditTab.TICKET) {
                ctx.method_25294(x + 90, y + 30, x + 165, y + 48, 0xFFAAAAAA);
            } else {
                ctx.method_25294(x + 170, y + 30, x + 245, y + 48, 0xFFAAAAAA);
            }
        }

        // 标题：预设选择界面或当前 Tab 名称
        String title = this.state == ScreenState.PRESET_SELECT
            ? class_2561.method_43471("gui.mjtm.preset_select").getString()
            : (this.editTab == EditTab.STATION ? class_2561.method_43471("gui.mjtm.station_tab").getString()
              : this.editTab == EditTab.TICKET ? class_2561.method_43471("gui.mjtm.ticket_tab").getString()
              : class_2561.method_43471("gui.mjtm.vehicle_tab").getString());
        // The title is drawn here, behind the widgets, in place of the base screen's own title.
        ctx.method_51433(this.field_22793, title, x + 10, y + 5, 0xFFFFFF, false);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The dimmed backdrop must come before super, because super draws the panel and then the
        // widgets on top of it.
        this.method_25420(ctx);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * This is left empty so the base screen draws no title or inventory labels over the panel.
     */
    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}
}
