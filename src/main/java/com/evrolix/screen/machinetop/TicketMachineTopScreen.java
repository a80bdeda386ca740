/*
 * Client screen that lets the player pick a ticket preset, one of its lines and a display mode,
 * and draws a route-map preview of that choice. Selection state starts from the handler's values,
 * is repaired against ClientPresetCache by normalizeSelection, and rebuild turns it into a column
 * of button rows with at most one dropdown list open at a time. Each row click re-runs
 * method_25426 (normalize, then rebuild). Picking an entry or toggling the mode also sends the
 * whole state through sendSave, while opening or closing a dropdown does not. Drawing chooses the
 * snake or fork preview and places it below the last row using previewTop, which rebuild sets.
 */
package com.evrolix.screen.machinetop;

import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SaveTicketMachineTopC2SPacket;
import com.evrolix.screen.widget.CustomButton;
import com.evrolix.screen.widget.ScrollableList;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class TicketMachineTopScreen extends class_465<TicketMachineTopScreenHandler> {

    @Environment(EnvType.CLIENT)
    private enum Dropdown { NONE, PRESET, LINE, FORK_STATION }

    /**
     * Only one dropdown is open at a time; while one is open, rebuild adds no rows below it and
     * method_2389 skips the preview.
     */
    private Dropdown openDropdown = Dropdown.NONE;

    /**
     * Seeded from the handler and rewritten by normalizeSelection when they no longer match the
     * cached presets; an empty string marks no selection.
     */
    private String selectedPresetId;
    private String selectedLineId;
    private String selectedForkStationId;

    /** Station IDs in route order — copy of the LineData's sorted station IDs */
    private final List<String> addedStationIds = new ArrayList<>();

    /** Display offset and scale synced from the handler on open; not editable here */
    private float offsetX;
    private float offsetY;
    private float scale;

    /** Operation mode: false = normal, true = fork */
    private boolean forkMode;

    /**
     * Set at the end of rebuild to 4 px below the last row; it stays 0 when rebuild returns early
     * (no presets or an open dropdown), and method_2389 then falls back to a fixed band near the
     * bottom.
     */
    private int previewTop = 0;

    public TicketMachineTopScreen(TicketMachineTopScreenHandler handler,
                                   class_1661 inventory,
                                   class_2561 title) {
        super(handler, inventory, title);
        // Panel is 320 wide and 210 tall; the 290 px rows and preview width equal this width minus
        // a 15 px margin on each side.
        field_2792 = 320;
        field_2779 = 210;
        selectedPresetId      = handler.getPresetId();
        selectedLineId        = handler.getLineId();
        selectedForkStationId = handler.getForkStationId();
        addedStationIds.addAll(handler.getStationIds());
        offsetX   = handler.getOffsetX();
        offsetY   = handler.getOffsetY();
        // A stored scale of zero or less is replaced by 1.0, so sendSave never sends a
        // non-positive scale.
        scale     = handler.getScale() <= 0f ? 1.0f : handler.getScale();
        forkMode  = handler.isForkMode();
    }

    // ─── Refresh API ─────────────────────────────────────────────────────────────

    public void refreshList() {
        // Returns early while field_22787 is null; otherwise clears widgets with method_37067 and
        // re-runs the normalize-and-rebuild pass.
        if (field_22787 == null) return;
        method_37067();
        method_25426();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // normalizeSelection must run before rebuild, because rebuild labels rows and lists from
        // the selected ids and would otherwise show stale choices.
        normalizeSelection();
        rebuild();
    }

    // ─── Data helpers ────────────────────────────────────────────────────────────

    private void normalizeSelection() {
        // Repairs the selection as a cascade: an unknown preset falls back to the first preset and
        // clears everything under it, an unknown line falls back to the preset's first line, then
        // stations are recopied and the fork station defaulted. With no cached presets nothing
        // changes.
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        if (presets == null || presets.isEmpty()) return;

        TicketPreset preset = presets.stream()
                .filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);
        if (preset == null) {
            preset               = presets.get(0);
            selectedPresetId     = preset.getId();
            selectedLineId       = "";
            selectedForkStationId = "";
            addedStationIds.clear();
        }

        List<LineData> lines = preset.getLines();
        // Example: the preset has lines A and B and selectedLineId is C, so A becomes selected and
        // the fork station and station list are reset.
        if (lines.stream().noneMatch(l -> l.getId().equals(selectedLineId))) {
            selectedLineId        = lines.isEmpty() ? "" : lines.get(0).getId();
            selectedForkStationId = "";
            addedStationIds.clear();
        }
        // With no line chosen, addedStationIds and the fork station are left as they are.
        if (selectedLineId.isEmpty()) return;

        LineData line = preset.getLine(selectedLineId);
        if (line == null) return;

        // Always sync addedStationIds from the line's sorted stations
        addedStationIds.clear();
        List<StationData> sorted = line.getSortedStations();
        for (StationData s : sorted) addedStationIds.add(s.getId());

        // A fork station that is empty or not on this line falls back to the first station in
        // route order, so fork mode has a hub whenever the line has stations.
        if (selectedForkStationId == null || selectedForkStationId.isEmpty()
                || sorted.stream().noneMatch(s -> s.getId().equals(selectedForkStationId))) {
            selectedForkStationId = sorted.isEmpty() ? "" : sorted.get(0).getId();
        }
    }

    /**
     * Looks the preset up in the cache on every call; null when the cache is unset or no preset
     * has the selected id.
     */
    private TicketPreset getSelectedPreset() {
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        if (presets == null) return null;
        return presets.stream().filter(p -> p.getId().equals(selectedPresetId))
                .findFirst().orElse(null);
    }

    /**
     * Null-safe on the preset; the line lookup by selectedLineId is left to the preset.
     */
    private LineData getSelectedLine(TicketPreset preset) {
        return preset == null ? null : preset.getLine(selectedLineId);
    }

    // ─── Widget construction ─────────────────────────────────────────────────────

    private void rebuild() {
        // Clears all widgets and resets previewTop first, so each pass starts empty and an early
        // return leaves previewTop at 0.
        method_37067();
        previewTop = 0;

        List<TicketPreset> presets = ClientPresetCache.getPresets();
        // With no presets cached no rows are built; method_2389 shows the loading text instead.
        if (presets == null || presets.isEmpty()) return;

        // Rows start 26 px below the panel top, are 18 px tall and 22 px apart.
        int rowX    = field_2776 + 15;
        int fullW   = 290;
        int rowH    = 18;
        int rowY    = field_2800 + 26;
        int spacing = 22;

        TicketPreset preset = getSelectedPreset();
        LineData     line   = getSelectedLine(preset);

        // ── Preset row ────────────────────────────────────────────────────────────
        class_2561 presetLabel = class_2561.method_43469("gui.mjtm.top_display.preset",
                preset != null ? class_2561.method_43470(preset.getName()) : class_2561.method_43471("gui.mjtm.unselected"));
        // Clicking the preset row only toggles its dropdown and rebuilds; nothing is saved until
        // an entry is picked.
        method_37063(CustomButton.create(presetLabel,
                btn -> { openDropdown = (openDropdown == Dropdown.PRESET) ? Dropdown.NONE : Dropdown.PRESET; method_25426(); })
                .dimensions(rowX, rowY, fullW, rowH).build());

        if (openDropdown == Dropdown.PRESET) {
            // The list takes the 60 px starting where the next row would sit; the early return
            // below leaves that space to the list.
            ScrollableList list = new ScrollableList(field_22787, fullW, 60, rowY + spacing, rowY + spacing + 60, 20);
            list.method_46421(rowX);
            for (TicketPreset p : presets) {
                boolean sel = p.getId().equals(selectedPresetId);
                // The selected entry is prefixed with an arrow, the others with a space.
                list.addItem((sel ? "▶ " : " ") + p.getName(), sel, 0xFFFFFF,
                        lbl -> {
                            // Picking a preset clears line, fork station and stations;
                            // method_25426 then lets normalizeSelection pick the first line, its
                            // stations and fork station, so sendSave sends an already normalized
                            // state.
                            selectedPresetId      = p.getId();
                            selectedLineId        = "";
                            selectedForkStationId = "";
                            addedStationIds.clear();
                            openDropdown          = Dropdown.NONE;
                            method_25426();
                            sendSave();
                        });
            }
            method_37063(list);
            // Returning here hides the line and mode rows while the preset list is open, so the
            // list does not overlap them.
            return;
        }
        rowY += spacing;

        // ── Line row ──────────────────────────────────────────────────────────────
        class_2561 lineLabel = class_2561.method_43469("gui.mjtm.top_display.line",
                line != null ? class_2561.method_43470(line.getName()) : class_2561.method_43471("gui.mjtm.unselected"));
        method_37063(CustomButton.create(lineLabel,
                btn -> { openDropdown = (openDropdown == Dropdown.LINE) ? Dropdown.NONE : Dropdown.LINE; method_25426(); })
                .dimensions(rowX, rowY, fullW, rowH).build());

        if (openDropdown == Dropdown.LINE) {
            // A null preset gives an empty list.
            List<LineData> lines = preset != null ? preset.getLines() : List.of();
            ScrollableList list = new ScrollableList(field_22787, fullW, 60, rowY + spacing, rowY + spacing + 60, 20);
            list.method_46421(rowX);
            for (LineData l : lines) {
                boolean sel = l.getId().equals(selectedLineId);
                list.addItem((sel ? "▶ " : " ") + l.getName(), sel, 0xFFFFFF,
                        lbl -> {
                            // Clearing the fork station makes normalizeSelection, run inside
                            // method_25426 before sendSave, set it to the new line's first
                            // station.
                            selectedLineId        = l.getId();
                            selectedForkStationId = "";
                            addedStationIds.clear();
                            for (StationData s : l.getSortedStations()) addedStationIds.add(s.getId());
                            openDropdown          = Dropdown.NONE;
                            method_25426();
                            sendSave();
                        });
            }
            method_37063(list);
            return;
        }
        rowY += spacing;

        // ── Mode + Fork station row ───────────────────────────────────────────────
        class_2561 modeValue = forkMode
                ? class_2561.method_43471("gui.mjtm.top_display.mode.fork")
                : class_2561.method_43471("gui.mjtm.top_display.mode.normal");
        class_2561 modeLabel = class_2561.method_43469("gui.mjtm.top_display.mode", modeValue);
        method_37063(CustomButton.create(modeLabel, btn -> {
            // Toggling the mode closes any dropdown and is saved at once; the fork station row
            // only appears with fork mode on and a line selected.
            forkMode     = !forkMode;
            openDropdown = Dropdown.NONE;
            method_25426();
            sendSave();
        }).dimensions(rowX, rowY, fullW, rowH).build());
        rowY += spacing;

        if (forkMode && line != null) {
            // Searched in getStations rather than the sorted list; when the id is not found the
            // label shows an ellipsis.
            StationData currentForkSt = line.getStations().stream()
                    .filter(s -> s.getId().equals(selectedForkStationId)).findFirst().orElse(null);
            String forkStName = currentForkSt != null ? currentForkSt.getName() : "...";
            class_2561 forkLabel = class_2561.method_43469("gui.mjtm.top_display.fork_station", forkStName);
            method_37063(CustomButton.create(forkLabel, btn -> {
                openDropdown = (openDropdown == Dropdown.FORK_STATION) ? Dropdown.NONE : Dropdown.FORK_STATION;
                method_25426();
            }).dimensions(rowX, rowY, fullW, rowH).build());

            if (openDropdown == Dropdown.FORK_STATION) {
                // This list is 50 px tall, 10 px shorter than the preset and line lists.
                ScrollableList list = new ScrollableList(field_22787, fullW, 50, rowY + spacing, rowY + spacing + 50, 20);
                list.method_46421(rowX);
                for (StationData sd : line.getSortedStations()) {
                    boolean sel = sd.getId().equals(selectedForkStationId);
                    list.addItem((sel ? "▶ " : " ") + sd.getName(), sel, 0xFFFFFF,
                            lbl -> {
                                // Only the fork station changes; line and station list stay as
                                // they are, and the choice is saved at once.
                                selectedForkStationId = sd.getId();
                                openDropdown          = Dropdown.NONE;
                                method_25426();
                                sendSave();
                            });
                }
                method_37063(list);
                return;
            }
            rowY += spacing;
        }

        // Example: in normal mode the rows sit at top+26, +48 and +70, so previewTop is panel top
        // + 96; with the fork row shown it is + 118.
        previewTop = rowY + 4;
    }

    private void sendSave() {
        // Every save carries all fields, including offset and scale that this screen never edits,
        // plus the position from field_2797.getPos().
        ClientPlayNetworking.send(ModPackets.SAVE_TICKET_MACHINE_TOP,
                SaveTicketMachineTopC2SPacket.create(field_2797.getPos(),
                        selectedPresetId, selectedLineId, addedStationIds,
                        offsetX, offsetY, scale, forkMode, selectedForkStationId));
    }

    // ─── Drawing ─────────────────────────────────────────────────────────────────

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Draws a translucent dark panel, a white outline and the title before any preview.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xD0101015);
        context.method_49601(field_2776, field_2800, field_2792, field_2779, 0xFFFFFFFF);
        context.method_51439(field_22793, field_22785, field_2776 + 15, field_2800 + 10, 0xFFFFFF, false);

        List<TicketPreset> presets = ClientPresetCache.getPresets();
        if (presets == null || presets.isEmpty()) {
            context.method_51439(field_22793,
                    class_2561.method_43471("gui.mjtm.top_display.loading"), field_2776 + 15, field_2800 + 35, 0xAAAAAA, false);
            return;
        }
        // While a dropdown is open the preview is skipped; previewTop is also 0 in that case.
        if (openDropdown != Dropdown.NONE) return;

        // When previewTop is 0 the preview uses a 62 px band ending 8 px above the panel bottom.
        int top    = previewTop > 0 ? previewTop : field_2800 + field_2779 - 70;
        int bottom = field_2800 + field_2779 - 8;
        int left   = field_2776 + 15;
        int width  = field_2792 - 30;
        if (forkMode) {
            drawForkRouteMapPreview(context, left, top, width, bottom - top);
        } else {
            drawNormalRouteMapPreview(context, left, top, width, bottom - top);
        }
    }

    // ─── Normal-mode preview ─────────────────────────────────────────────────────

    private void drawNormalRouteMapPreview(class_332 context,
                                            int left, int top, int width, int height) {
        TicketPreset preset = getSelectedPreset();
        LineData     line   = getSelectedLine(preset);
        // With no line or an empty station list, placeholder text is drawn roughly at the vertical
        // middle of the box instead.
        if (line == null || addedStationIds.isEmpty()) {
            context.method_51439(field_22793,
                    class_2561.method_43471("gui.mjtm.top_display.preview_placeholder"),
                    left, top + Math.max(0, height / 2 - 4), 0xAAAAAA, false);
            return;
        }

        // Layout follows addedStationIds; all is used only to look up each station's name.
        List<StationData> all = line.getSortedStations();
        int n              = addedStationIds.size();
        int STATIONS_PER_ROW = 8;
        int COLUMN_SPACING   = 32;
        int ROW_HEIGHT       = 42;
        int radius           = 4;

        // Snake layout: odd rows run right to left
        int[] cx = new int[n], cy = new int[n];
        // Example: with 8 per row, index 9 is row 1, column 1, mirrored to column 6, giving x =
        // 192 and y = 42 before centring.
        for (int i = 0; i < n; i++) {
            int row = i / STATIONS_PER_ROW;
            int col = i % STATIONS_PER_ROW;
            if ((row & 1) == 1) col = STATIONS_PER_ROW - 1 - col;
            cx[i] = col * COLUMN_SPACING;
            cy[i] = row * ROW_HEIGHT;
        }

        // Bounding box of the raw grid, used to centre the map on the preview box.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            minX = Math.min(minX, cx[i]); maxX = Math.max(maxX, cx[i]);
            minY = Math.min(minY, cy[i]); maxY = Math.max(maxY, cy[i]);
        }
        int previewCenterX = left + width / 2;
        int previewCenterY = top + height / 2;
        int totalOffsetX   = previewCenterX - (minX + maxX) / 2;
        // The map is shifted 4 px above centre.
        int totalOffsetY   = previewCenterY - (minY + maxY) / 2 - 4;
        for (int i = 0; i < n; i++) { cx[i] += totalOffsetX; cy[i] += totalOffsetY; }

        // Connectors
        for (int i = 0; i < n - 1; i++) {
            // Vertical links occur only where the snake wraps to the next row; both ends stop 4
            // px, the radius, short of the centres so they meet the circle edges.
            if (cy[i] != cy[i + 1]) {
                int vX = cx[i];
                int y1 = cy[i] + (cy[i + 1] > cy[i] ?  4 : -4);
                int y2 = cy[i + 1] + (cy[i + 1] > cy[i] ? -4 :  4);
                context.method_25294(vX - 1, Math.min(y1, y2), vX + 1, Math.max(y1, y2), 0xFFCCCCCC);
            }
        }
        for (int i = 0; i < n - 1; i++) {
            // Horizontal links within a row, trimmed by 4 px at each end whichever way the row
            // runs.
            if (cy[i] == cy[i + 1]) {
                int x1 = cx[i]     + (cx[i + 1] > cx[i] ?  4 : -4);
                int x2 = cx[i + 1] + (cx[i + 1] > cx[i] ? -4 :  4);
                context.method_25294(Math.min(x1, x2), cy[i] - 1, Math.max(x1, x2), cy[i] + 1, 0xFFCCCCCC);
            }
        }

        // Circles are drawn after all links so they cover the link ends; a black disc one pixel
        // larger gives a 1 px outline.
        for (int i = 0; i < n; i++) {
            String      id = addedStationIds.get(i);
            StationData st = all.stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
            // An id not found on the line is skipped, but its layout slot and links are still
            // drawn.
            if (st == null) continue;

            fillCircle(context, cx[i], cy[i], radius + 1, 0xFF000000);
            fillCircle(context, cx[i], cy[i], radius,     0xFFFFFFFF);

            String name  = st.getName();
            int    nameW = field_22793.method_1727(name);
            // Names are centred under the circle, 4 px below its edge.
            context.method_51433(field_22793, name, cx[i] - nameW / 2, cy[i] + radius + 4, 0xFFFFFFFF, false);
        }
    }

    // ─── Fork-mode preview ───────────────────────────────────────────────────────

    private void drawForkRouteMapPreview(class_332 context,
                                          int left, int top, int width, int height) {
        TicketPreset preset = getSelectedPreset();
        LineData     line   = getSelectedLine(preset);
        // Without a line and fork station nothing is drawn, not even the placeholder.
        if (line == null || selectedForkStationId == null || selectedForkStationId.isEmpty()) return;

        StationData hubStation = line.getStations().stream()
                .filter(s -> s.getId().equals(selectedForkStationId)).findFirst().orElse(null);
        if (hubStation == null) return;
        // Branches below are matched by this name, not by id, so same-named stations on other
        // lines of the preset count as the hub.
        String hubStationName = hubStation.getName();

        // One branch: its line name and the destination label built from the line's end stations.
        @Environment(EnvType.CLIENT)
        class BranchInfo {
            final String lineName, destName;
            BranchInfo(String l, String d) { lineName = l; destName = d; }
        }

        List<BranchInfo> branches = new ArrayList<>();
        // Each line of the preset that contains the hub name adds one branch, the selected line
        // included; the break keeps a line from being added twice.
        for (LineData l : preset.getLines()) {
            List<StationData> sorted = l.getSortedStations();
            for (StationData sd : sorted) {
                if (sd.getName().equals(hubStationName)) {
                    String firstTerm = sorted.get(0).getName();
                    String lastTerm  = sorted.get(sorted.size() - 1).getName();
                    // Example: ends named A and B give "A・B"; ends both named A give "A".
                    String dest      = firstTerm.equals(lastTerm) ? firstTerm : firstTerm + "・" + lastTerm;
                    branches.add(new BranchInfo(l.getName(), dest));
                    break;
                }
            }
        }

        int branchCount = branches.size();
        List<BranchInfo> leftBranches  = new ArrayList<>();
        List<BranchInfo> rightBranches = new ArrayList<>();
        for (int i = 0; i < branchCount; i++) {
            // First four branches go left, the next four right, and any beyond eight alternate by
            // index parity. Example: 11 branches give left 0–3, 8, 10 and right 4–7, 9, so 6 left
            // and 5 right.
            if      (i < 4) leftBranches.add(branches.get(i));
            else if (i < 8) rightBranches.add(branches.get(i));
            else    { if (i % 2 == 0) leftBranches.add(branches.get(i)); else rightBranches.add(branches.get(i)); }
        }
        int leftCount     = leftBranches.size();
        int rightCount    = rightBranches.size();
        int maxSideCount  = Math.max(leftCount, rightCount);

        // Scale down to fit preview box
        float scale = 1.0f;
        // Shrinks by 0.75 when the right side is used and by 4/max when a side has more than four.
        // Example: 6 left, 5 right gives 0.75 × 4/6 = 0.5, so spacing 13, length 35 and gap 11.
        if (rightCount > 0)          scale *= 0.75f;
        if (maxSideCount  > 4)       scale *= (4.0f / maxSideCount);

        int branchSpacingY = (int)(26 * scale);
        int branchLengthX  = (int)(70 * scale);
        int midGapX        = (int)(22 * scale);
        int radius         = 4;

        int previewCenterX = left + width / 2;
        int previewCenterY = top + height / 2;
        int hubX           = previewCenterX;
        int hubY           = previewCenterY;

        fillCircle(context, hubX, hubY, radius + 1, 0xFF000000);
        fillCircle(context, hubX, hubY, radius,     0xFFFFFFFF);
        int hubNameW = field_22793.method_1727(hubStationName);
        // The hub name is centred 14 px above the hub's centre, clear of its circle.
        context.method_51433(field_22793, hubStationName, hubX - hubNameW / 2, hubY - 12 - 2, 0xFFFFFFFF, false);

        // Left branches
        if (leftCount > 0) {
            // Branches on a side are spread evenly around the hub's y; a single branch lies level
            // with the hub.
            int totalHeightL = (leftCount - 1) * branchSpacingY;
            int startYL      = hubY - totalHeightL / 2;
            for (int i = 0; i < leftCount; i++) {
                BranchInfo b  = leftBranches.get(i);
                int bx = hubX - branchLengthX;
                int by = startYL + i * branchSpacingY;
                int mx = hubX - midGapX;
                // Each branch is an elbow: a stub from the hub to mx, a vertical bar at mx to the
                // branch's y, then a bar out to the end station; the stub is redrawn on the same
                // pixels for every branch.
                context.method_25294(mx,     hubY - 1, hubX, hubY + 1, 0xFFCCCCCC);
                context.method_25294(mx - 1, Math.min(hubY, by), mx + 1, Math.max(hubY, by), 0xFFCCCCCC);
                context.method_25294(bx,     by - 1, mx, by + 1, 0xFFCCCCCC);
                fillCircle(context, bx, by, radius + 1, 0xFF000000);
                fillCircle(context, bx, by, radius,     0xFFFFFFFF);
                int destW = field_22793.method_1727(b.destName);
                // Left destinations end 8 px left of the end station so the text runs away from
                // the map; line names are centred over the outer segment, 11 px up.
                context.method_51433(field_22793, b.destName, bx - 8 - destW, by - 4, 0xFFFFFFFF, false);
                int lineW = field_22793.method_1727(b.lineName);
                context.method_51433(field_22793, b.lineName, (mx + bx) / 2 - lineW / 2, by - 11, 0xAAAAAA, false);
            }
        }

        // Right branches
        if (rightCount > 0) {
            int totalHeightR = (rightCount - 1) * branchSpacingY;
            int startYR      = hubY - totalHeightR / 2;
            for (int i = 0; i < rightCount; i++) {
                BranchInfo b  = rightBranches.get(i);
                int bx = hubX + branchLengthX;
                int by = startYR + i * branchSpacingY;
                int mx = hubX + midGapX;
                context.method_25294(hubX,  hubY - 1, mx, hubY + 1, 0xFFCCCCCC);
                context.method_25294(mx - 1, Math.min(hubY, by), mx + 1, Math.max(hubY, by), 0xFFCCCCCC);
                context.method_25294(mx,    by - 1, bx, by + 1, 0xFFCCCCCC);
                fillCircle(context, bx, by, radius + 1, 0xFF000000);
                fillCircle(context, bx, by, radius,     0xFFFFFFFF);
                // Right destinations start 8 px right of the end station, mirroring the left side.
                context.method_51433(field_22793, b.destName, bx + 8, by - 4, 0xFFFFFFFF, false);
                int lineW = field_22793.method_1727(b.lineName);
                context.method_51433(field_22793, b.lineName, (mx + bx) / 2 - lineW / 2, by - 11, 0xAAAAAA, false);
            }
        }
    }

    // ─── Utilities ───────────────────────────────────────────────────────────────

    /** Filled circle via horizontal scan lines */
    private void fillCircle(class_332 context, int cx, int cy, int radius, int color) {
        // Each scan line's half-width is floor(sqrt(r² − dy²)), and the +1 makes its right and
        // bottom edges inclusive. Example: radius 4 gives rows 1, 5, 7, 7, 9, 7, 7, 5, 1 px wide.
        for (int dy = -radius; dy <= radius; dy++) {
            int dx = (int) Math.sqrt(Math.max(0, radius * radius - dy * dy));
            context.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /**
     * Draws nothing; all text for this screen comes from method_2389 and the preview methods.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {}
}
