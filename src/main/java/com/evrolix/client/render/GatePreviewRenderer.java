/*
 * Shows floating text labels over nearby gates while the player holds the wrench. After
 * translucent world rendering, it scans a cube around the player and builds a label for each gate
 * entity it finds. The label has the gate mode plus a station and line summary; transfer gates
 * show their from and to sides. Line ids become display names by searching the client preset
 * cache. drawText billboards each label above its block.
 */
package com.evrolix.client.render;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.LineData;
import com.evrolix.item.ModItems;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public class GatePreviewRenderer {

    private static final int SEARCH_RADIUS = 32;

    public static void init() {
        // Runs every frame after translucent geometry, so it costs a block scan per frame while
        // the wrench is held.
        WorldRenderEvents.AFTER_TRANSLUCENT.register((context) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1687 == null) return;
            // Only the main-hand stack is checked.
            if (!client.field_1724.method_6047().method_31574(ModItems.WRENCH)) return;

            class_638 world = client.field_1687;
            class_2338 playerPos = client.field_1724.method_24515();
            class_238.method_29968(class_243.method_24953(playerPos)).method_1014(SEARCH_RADIUS);

            // The scan covers a 21-block cube centred on the player, 9261 positions, ±10 on each
            // axis.
            for (class_2338 pos : class_2338.method_10097(playerPos.method_10069(-10, -10, -10), playerPos.method_10069(10, 10, 10))) {
                class_2586 blockEntity = world.method_8321(pos);
                if (blockEntity == null) continue;

                if (blockEntity instanceof GateBlockEntity gate) {
                    // Any type other than ENTER is labelled EXIT.
                    String mode = world.method_8320(pos).method_11654(GateBlock.TYPE) == GateBlock.GateType.ENTER ? "ENTER" : "EXIT";
                    String routeInfo = buildRouteInfoText(gate.resolveEffectiveEntryLines(), gate.getPresetId(), gate.getLineId(), gate.getStationName());
                    drawText(context.matrixStack(), context.camera(), mode + "\n" + routeInfo, pos);
                }

                if (blockEntity instanceof IcGateBlockEntity icGate) {
                    String mode = world.method_8320(pos).method_11654(IcGateBlock.TYPE) == IcGateBlock.GateType.ENTER ? "IC ENTER" : "IC EXIT";
                    String routeInfo = buildRouteInfoText(icGate.resolveEffectiveEntryLines(), icGate.getPresetId(), icGate.getLineId(), icGate.getStationName());
                    drawText(context.matrixStack(), context.camera(), mode + "\n" + routeInfo, pos);
                }

                if (blockEntity instanceof TransferGateBlockEntity transferGate) {
                    String fromLabel = resolveLineLabel(transferGate.getFromPresetId(), transferGate.getFromLineId());
                    String toLabel = resolveLineLabel(transferGate.getToPresetId(), transferGate.getToLineId());
                    // An empty station name on either side is shown as "?".
                    String fromStation = transferGate.getFromStationName().isEmpty() ? "?" : transferGate.getFromStationName();
                    String toStation = transferGate.getToStationName().isEmpty() ? "?" : transferGate.getToStationName();
                    String text = "TRANSFER\n" + fromLabel + " " + fromStation + "\n→\n" + toLabel + " " + toStation;
                    drawText(context.matrixStack(), context.camera(), text, pos);
                }
            }
        });
    }

    /**
     * Returns newline-joined label text. With no candidates it uses the fallback station and line.
     * With one candidate it shows that candidate's station and line. With several it shows only
     * the first candidate's station followed by every candidate's line name: two candidates give
     * three lines.
     */
    private static String buildRouteInfoText(List<EntryLineEntry> candidates, String fallbackPresetId, String fallbackLineId, String fallbackStationName) {
        if (candidates.isEmpty()) {
            String lineName = resolveLineLabel(fallbackPresetId, fallbackLineId);
            return fallbackStationName + "\n" + lineName;
        }
        if (candidates.size() == 1) {
            EntryLineEntry only = candidates.get(0);
            String lineName = resolveLineLabel(only.presetId(), only.lineId());
            return only.stationName() + "\n" + lineName;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(candidates.get(0).stationName());
        for (EntryLineEntry c : candidates) {
            sb.append("\n").append(resolveLineLabel(c.presetId(), c.lineId()));
        }
        return sb.toString();
    }

    /**
     * Returns "?" when either id is empty or when no cached preset and line match. Otherwise it
     * returns the name of the first matching line in the first preset whose id matches.
     */
    private static String resolveLineLabel(String presetId, String lineId) {
        if (presetId.isEmpty() || lineId.isEmpty()) return "?";
        return ClientPresetCache.getPresets().stream()
                .filter(p -> p.getId().equals(presetId))
                .findFirst()
                .flatMap(p -> p.getLines().stream()
                        .filter(l -> l.getId().equals(lineId))
                        .findFirst()
                        .map(LineData::getName))
                .orElse("?");
    }

    private static void drawText(class_4587 matrices, class_4184 camera, String text, class_2338 pos) {
        class_310 client = class_310.method_1551();
        class_327 renderer = client.field_1772;
        class_243 cameraPos = camera.method_19326();

        // The label anchor sits 1.8 blocks above the block's base, centred horizontally.
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 1.8;
        double z = pos.method_10260() + 0.5;

        matrices.method_22903();
        // The stack is camera-relative here, so the world anchor is shifted by the camera
        // position.
        matrices.method_22904(x - cameraPos.field_1352, y - cameraPos.field_1351, z - cameraPos.field_1350);
        // Applies the client's camera-facing rotation so the text always faces the viewer.
        matrices.method_22907(client.method_1561().method_24197());
        // The negative X and Y scale flip text space into world space so glyphs read upright and
        // left to right; 0.015 makes each 10-unit line step 0.15 blocks tall.
        matrices.method_22905(-0.015f, -0.015f, 0.015f);

        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Each line is centred by shifting left half its width and stacked 10 units down per
            // index. It is drawn white with no shadow at full brightness.
            renderer.method_27521(line, -renderer.method_1727(line) / 2f, i * 10, 0xFFFFFF,
                    false, matrices.method_23760().method_23761(), client.method_22940().method_23000(),
                    class_327.class_6415.field_33993, 0, 15728880);
        }

        matrices.method_22909();
    }
}
