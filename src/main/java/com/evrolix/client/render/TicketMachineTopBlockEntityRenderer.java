/*
 * Draws a tilted screen above a ticket machine block, and on it either a route map or a red
 * placeholder label. The render entry point looks up the entity's preset in ClientPresetCache and
 * picks the line. It orients the transform from the block's facing and the entity's offsets and
 * scale, then draws the screen quad. When a preset, a line and stations are all present, it hands
 * off to the snake layout or the fork layout. Both build node positions in layout units under
 * CONTENT_SCALE and draw segments, dots and labels through shared quad and text helpers. Every
 * draw uses one fixed light value, and the light passed in is never used.
 */
package com.evrolix.client.render;

import com.evrolix.block.TicketMachineTopBlock;
import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.evrolix.client.ClientPresetCache;
import com.evrolix.data.LineData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class TicketMachineTopBlockEntityRenderer implements class_827<TicketMachineTopBlockEntity> {
    /**
     * All three textures come from the mtr_japan_ticket_mod namespace: SCREEN is the backdrop, DOT
     * marks stations, and LINE is stretched into route segments.
     */
    private static final class_2960 SCREEN_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_top_screen.png");
    private static final class_2960 DOT_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_top_dot.png");
    private static final class_2960 LINE_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_top_line.png");

    /**
     * Base placement of the screen in the yaw-rotated frame; LOCAL_X and LOCAL_Y get the entity's
     * own offsets added, while LOCAL_Z is used as is.
     */
    private static final float LOCAL_X = 0.0f;
    private static final float LOCAL_Y = 0.97f;
    private static final float LOCAL_Z = 0.49f;

    /**
     * Full screen size in block units before the entity scale; drawQuad receives half of each.
     * CONTENT_SCALE makes one layout unit 0.01 of a block, so the 32-unit station spacing is 0.32
     * blocks.
     */
    private static final float SCREEN_WIDTH = 2.8f;
    private static final float SCREEN_HEIGHT = 1.85f;
    private static final float CONTENT_SCALE = 0.01f;

    private final class_327 textRenderer;

    public TicketMachineTopBlockEntityRenderer(class_5614.class_5615 ctx) {
        this.textRenderer = ctx.method_32143();
    }

    @Override
    public void method_3569(TicketMachineTopBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // The cache may return null, and the preset is matched by id, so a missing or unknown id
        // leaves preset and line null and leads to the placeholder path.
        List<TicketPreset> presets = ClientPresetCache.getPresets();
        TicketPreset preset = presets == null ? null : presets.stream().filter(p -> p.getId().equals(entity.getPresetId())).findFirst().orElse(null);
        LineData line = preset == null ? null : preset.getLine(entity.getLineId());
        List<String> stationIds = entity.getStationIds();

        class_2350 facing = entity.method_11010().method_11654(TicketMachineTopBlock.FACING);
        // The four facing constants map to yaws of 0, 180, -90 and 90 degrees; any other value
        // keeps 0.
        float yRotation = switch (facing) {
            case field_11035 -> 0.0f;
            case field_11043 -> 180.0f;
            case field_11039 -> -90.0f;
            case field_11034 -> 90.0f;
            default -> 0.0f;
        };

        matrices.method_22903();
        // Moving to the block centre first makes the yaw pivot about the centre, and applying the
        // offsets after the yaw makes them follow the facing.
        matrices.method_22904(0.5D, 0.0D, 0.5D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));
        matrices.method_46416(LOCAL_X + entity.getOffsetX(), LOCAL_Y + entity.getOffsetY(), LOCAL_Z);
        // Tilts the screen 22.5 degrees about the x axis, then gives it a half turn about y.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(22.5f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f));

        // A zero or negative stored scale falls back to 1, so the screen never collapses or
        // mirrors; z is left unscaled.
        float scale = entity.getScale() <= 0.0f ? 1.0f : entity.getScale();
        matrices.method_22905(scale, scale, 1.0f);
        
        int fullLight = 0x00F000F0;
        drawQuad(matrices, vertexConsumers, SCREEN_TEXTURE, overlay, fullLight, SCREEN_WIDTH / 2.0f, SCREEN_HEIGHT / 2.0f, 0.000f);

        // Both route map methods pair their own pushes and pops, so this path pops only the outer
        // push before returning.
        if (preset != null && line != null && !stationIds.isEmpty()) {
             if (entity.isForkMode()) {
                 drawForkRouteMap(matrices, vertexConsumers, overlay, fullLight, preset, line, entity);
             } else {
                 drawNormalRouteMap(matrices, vertexConsumers, overlay, fullLight, line, stationIds);
            }
            
            matrices.method_22909();
            return; 
        }

        // Placeholder path: the label is moved 0.010 along z off the screen plane, scaled with
        // negative x and y factors, and centred on its measured width.
        matrices.method_22903();
        matrices.method_46416(0.0f, 0.0f, -0.010f);
        matrices.method_22905(-0.012f, -0.012f, 0.012f);
        float noPresetW = textRenderer.method_1727("路線図未設定");
        textRenderer.method_27521("路線図未設定", -noPresetW / 2.0f, 0.0f, 0xFFCC2222, false, matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, fullLight);
        matrices.method_22909();
        // The second pop closes the outer push made at the start of the method.
        matrices.method_22909();
    }
    
    /**
     * Lays the stations out eight per row in a snake, centres the grid, then draws row connectors,
     * in-row segments, dots and names. Positions are integer layout units, scaled by CONTENT_SCALE
     * with y negated.
     */
    private void drawNormalRouteMap(class_4587 matrices, class_4597 vertexConsumers, int overlay, int fullLight, LineData line, List<String> stationIds) {
        matrices.method_22903();
        matrices.method_46416(0.0f, 0.0f, -0.010f);
        
        matrices.method_22905(CONTENT_SCALE, -CONTENT_SCALE, CONTENT_SCALE);

        final int STATIONS_PER_ROW = 8;
        final int COLUMN_SPACING = 32;
        final int ROW_HEIGHT = 42;

        int count = stationIds.size();
        int[] cx = new int[count];
        int[] cy = new int[count];

        for (int i = 0; i < count; i++) {
            int row = i / STATIONS_PER_ROW;
            int col = i % STATIONS_PER_ROW;
            // Odd rows run right to left so the route snakes across rows
            if ((row & 1) == 1) col = (STATIONS_PER_ROW - 1) - col;
            // Example: index 9 is row 1, col 1, reversed to col 6, giving cx 192 and cy 42. Index
            // 8 lands on col 7, directly below index 7, so each row change is a single vertical
            // step.
            cx[i] = col * COLUMN_SPACING;
            cy[i] = row * ROW_HEIGHT;
        }

        // Ceiling division gives the row count; the grid's vertical span is centred on 0 and then
        // shifted by -30. With 10 stations: 2 rows, span 42, offset -21 - 30 = -51.
        int rows = (count + STATIONS_PER_ROW - 1) / STATIONS_PER_ROW;
        int totalHeight = (rows - 1) * ROW_HEIGHT;
        int yOffset = -(totalHeight / 2) - 30;
        for (int i = 0; i < count; i++) cy[i] += yOffset;

        int dotRadiusPx = 4;
        int dotSizePx = dotRadiusPx * 2;

        for (int row = 0; row < rows; row++) {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            for (int x : cx) { minX = Math.min(minX, x); maxX = Math.max(maxX, x); }
            int centerOffset = -((minX + maxX) / 2);
            for (int i = 0; i < count; i++) cx[i] += centerOffset;
        }

        // Because of the snake, consecutive stations on different rows share cx, so a vertical
        // segment links them, trimmed by the dot radius at both ends.
        for (int i = 0; i < count - 1; i++) {
            if (cy[i] != cy[i+1]) {
                drawVerticalLine(matrices, vertexConsumers, overlay, fullLight, cx[i], cy[i] + dotRadiusPx, cy[i+1] - dotRadiusPx, 0.000f);
            }
        }
        // Neighbours on the same row get a horizontal segment between their dots; min and max keep
        // it correct on reversed rows.
        for (int i = 0; i < count - 1; i++) {
            if (cy[i] == cy[i+1]) {
                drawHorizontalLine(matrices, vertexConsumers, overlay, fullLight, Math.min(cx[i], cx[i+1]) + dotRadiusPx, Math.max(cx[i], cx[i+1]) - dotRadiusPx, cy[i], 0.000f);
            }
        }

        for (int i = 0; i < count; i++) {
            String id = stationIds.get(i);
            // Each id is looked up in the line's stations. An id with no match gets no dot or
            // name, though segments are still drawn through its position.
            StationData station = line.getStations().stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
            if (station != null) {
                drawFlatQuad(matrices, vertexConsumers, DOT_TEXTURE, overlay, fullLight, cx[i] - dotRadiusPx, cy[i] - dotRadiusPx, dotSizePx, dotSizePx, -0.500f);
                // Names are centred 8 units past the dot centre and fitted to 30 units wide.
                drawFittedText(matrices, vertexConsumers, station.getName(), cx[i], cy[i] + dotRadiusPx + 4, 0xFF1A1A1A, fullLight, 30, 1, 1.0f);
            }
        }
        matrices.method_22909();
    }
    
    /**
     * Puts the fork station at the centre, with branches fanning left and right to each preset
     * line that passes through it. It returns before any push when no fork station or matching
     * station is found, which keeps the caller's pop count right.
     */
    private void drawForkRouteMap(class_4587 matrices, class_4597 vertexConsumers, int overlay, int fullLight, TicketPreset preset, LineData line, TicketMachineTopBlockEntity entity) {
        String forkStationId = entity.getForkStationId();
        // Without a stored fork station id, the first selected station id is used.
        if ((forkStationId == null || forkStationId.isEmpty()) && !entity.getStationIds().isEmpty()) {
            forkStationId = entity.getStationIds().get(0);
        }
        if (forkStationId == null || forkStationId.isEmpty()) return;

        String finalForkId = forkStationId;
        StationData hubStation = line.getStations().stream().filter(s -> s.getId().equals(finalForkId)).findFirst().orElse(null);
        if (hubStation == null) return;
        
        String hubStationName = hubStation.getName();

        @Environment(EnvType.CLIENT)
        class BranchInfo { final String lineName; final String destName; BranchInfo(String lineName, String destName) { this.lineName = lineName; this.destName = destName; } }
        List<BranchInfo> branches = new ArrayList<>();
        
        // Branches match by station name, not id, across every line in the preset, and the break
        // limits each line to one branch.
        for(LineData branchLine : preset.getLines()) {
            List<StationData> sorted = branchLine.getSortedStations();
            for(StationData s : sorted) {
                if (s.getName().equals(hubStationName)) {
                    String firstTerm = sorted.get(0).getName();
                    String lastTerm = sorted.get(sorted.size() - 1).getName();
                    // The label joins the first and last names of the sorted list with '・', which
                    // drawFittedText later uses as its break point; a line whose two ends share a
                    // name shows that name once.
                    String dest = firstTerm.equals(lastTerm) ? firstTerm : firstTerm + "・" + lastTerm;
                    branches.add(new BranchInfo(branchLine.getName(), dest));
                    break;
                }
            }
        }
        
        int branchCount = branches.size();
        List<BranchInfo> leftBranches = new ArrayList<>();
        List<BranchInfo> rightBranches = new ArrayList<>();
        // The first four branches go left and the next four go right; from index 8 on, even
        // indexes go left and odd ones right. With 11 branches that is 6 left and 5 right.
        for (int i = 0; i < branchCount; i++) {
             if (i < 4) leftBranches.add(branches.get(i)); 
             else if (i < 8) rightBranches.add(branches.get(i));
             else {
                 if (i % 2 == 0) leftBranches.add(branches.get(i));
                 else rightBranches.add(branches.get(i));
             }
        }
        int leftCount = leftBranches.size();
        int rightCount = rightBranches.size();
        int maxSideCount = Math.max(leftCount, rightCount);
        
        // Any right-side branch shrinks the map to 0.75, and more than four on one side shrinks it
        // further by 4/max. With 6 and 5 per side: 0.01 × 0.75 × 4/6 = 0.005.
        float dynamicScale = CONTENT_SCALE; 
        if (rightCount > 0) dynamicScale *= 0.75f; 
        if (maxSideCount > 4) dynamicScale *= (4.0f / maxSideCount);
        
        matrices.method_22903();
        matrices.method_46416(0.0f, 0.0f, -0.010f);
        matrices.method_22905(dynamicScale, -dynamicScale, dynamicScale);
        
        int hubX = 0, hubY = 0;
        int dotRadiusPx = 4;
        int dotSizePx = dotRadiusPx * 2;
        
        int branchSpacingY = 26;
        int branchLengthX = 70;
        int midGapX = 22;       

        drawFlatQuad(matrices, vertexConsumers, DOT_TEXTURE, overlay, fullLight, hubX - dotRadiusPx, hubY - dotRadiusPx, dotSizePx, dotSizePx, -0.500f);
        // The hub name is centred 14 units off the hub on y and fitted to 100 units wide.
        drawFittedText(matrices, vertexConsumers, hubStationName, hubX, hubY - 14, 0xFF1A1A1A, fullLight, 100, 1, 1.0f);

        if (leftCount > 0) {
            // Branch rows are spaced 26 apart and centred on the hub row; with integer halving, 4
            // branches sit at -39, -13, 13 and 39.
            int totalHeightL = (leftCount - 1) * branchSpacingY;
            int startYL = -(totalHeightL / 2);
            for (int i = 0; i < leftCount; i++) {
                BranchInfo branch = leftBranches.get(i);
                int bx = hubX - branchLengthX;
                int by = startYL + (i * branchSpacingY);
                int mx = hubX - midGapX;

                // Each branch is an elbow: from the hub to a bend column 22 units out, along that
                // column to the branch row, then out to 70 units, where the dot is.
                drawHorizontalLine(matrices, vertexConsumers, overlay, fullLight, mx, hubX, hubY, 0.000f);
                drawVerticalLine(matrices, vertexConsumers, overlay, fullLight, mx, hubY, by, 0.000f);
                drawHorizontalLine(matrices, vertexConsumers, overlay, fullLight, bx, mx, by, 0.000f);

                drawFlatQuad(matrices, vertexConsumers, DOT_TEXTURE, overlay, fullLight, bx - dotRadiusPx, by - dotRadiusPx, dotSizePx, dotSizePx, -0.500f);
                // Destination text is anchored 8 units outward from the dot with align 0. Line
                // names are centred between the bend and the dot, 11 units off the row, at a 0.8
                // base scale and up to 45 wide.
                drawFittedText(matrices, vertexConsumers, branch.destName, bx - 8, by - 4, 0xFF1A1A1A, fullLight, 60, 0, 1.0f);
                drawFittedText(matrices, vertexConsumers, branch.lineName, (mx + bx) / 2.0f, by - 11, 0xFF555555, fullLight, 45, 1, 0.8f);
            }
        }
        if (rightCount > 0) {
            int totalHeightR = (rightCount - 1) * branchSpacingY;
            int startYR = -(totalHeightR / 2);
            for (int i = 0; i < rightCount; i++) {
                BranchInfo branch = rightBranches.get(i);
                int bx = hubX + branchLengthX;
                int by = startYR + (i * branchSpacingY);
                int mx = hubX + midGapX;

                drawHorizontalLine(matrices, vertexConsumers, overlay, fullLight, hubX, mx, hubY, 0.000f);
                drawVerticalLine(matrices, vertexConsumers, overlay, fullLight, mx, hubY, by, 0.000f);
                drawHorizontalLine(matrices, vertexConsumers, overlay, fullLight, mx, bx, by, 0.000f);

                drawFlatQuad(matrices, vertexConsumers, DOT_TEXTURE, overlay, fullLight, bx - dotRadiusPx, by - dotRadiusPx, dotSizePx, dotSizePx, -0.500f);
                // Mirrors the left side, but the outward anchor uses align 2 instead of 0.
                drawFittedText(matrices, vertexConsumers, branch.destName, bx + 8, by - 4, 0xFF1A1A1A, fullLight, 60, 2, 1.0f);
                drawFittedText(matrices, vertexConsumers, branch.lineName, (mx + bx) / 2.0f, by - 11, 0xFF555555, fullLight, 45, 1, 0.8f);
            }
        }
        matrices.method_22909();
    }

    /**
     * Draws text at (x, y) scaled to fit maxWidth. Align 0 starts at x, 1 centres on x, and 2
     * shifts the text back by its full width. Text is never shrunk below 0.6 of baseScale; beyond
     * that it is split into two lines.
     */
    private void drawFittedText(class_4587 matrices, class_4597 vertexConsumers, String text, float x, float y, int color, int light, float maxWidth, int align, float baseScale) {
        float textW = textRenderer.method_1727(text);
        float scale = baseScale;
        // Example: width 50 with maxWidth 30 and baseScale 1 gives 0.6, exactly the minimum, so it
        // stays on one line; width 60 gives 0.5 and is split.
        if (textW * baseScale > maxWidth) scale = maxWidth / textW;
        float minScale = baseScale * 0.6f;

        if (scale >= minScale) {
            matrices.method_22903();
            // A z of -1 gives text its own depth, apart from the dots at -0.5 and the segments at
            // 0.
            matrices.method_46416(x, y, -1.0f);
            // Only x is negated here; y stays positive and combines with the caller's negative y
            // factor.
            matrices.method_22905(-scale, scale, 1.0f);
            float offset = 0;
            if (align == 1) offset = -textW / 2.0f;
            else if (align == 2) offset = -textW;
            textRenderer.method_27521(text, offset, 0.0f, color, false, matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, light);
            matrices.method_22909();
        } else {
            // Too narrow even at the minimum scale: split into two lines
            int splitIdx = text.indexOf('・');
            String line1, line2;
            // Splitting just after '・' keeps the separator at the end of the first line. Without
            // one, the split falls at half the char count, so a 7-char name gives 3 and 4.
            if (splitIdx != -1) {
                line1 = text.substring(0, splitIdx + 1);
                line2 = text.substring(splitIdx + 1);
            } else {
                int half = text.length() / 2;
                line1 = text.substring(0, half);
                line2 = text.substring(half);
            }
            float w1 = textRenderer.method_1727(line1);
            float w2 = textRenderer.method_1727(line2);
            float maxW = Math.max(w1, w2);
            float multiScale = baseScale;
            // The shared scale fits the wider line but is floored at minScale, so very long halves
            // can still exceed maxWidth.
            if (maxW * baseScale > maxWidth) multiScale = Math.max(minScale, maxWidth / maxW);

            matrices.method_22903();
            matrices.method_46416(x, y, -1.0f);
            matrices.method_22905(-multiScale, multiScale, 1.0f);
            float off1 = 0, off2 = 0;
            if (align == 1) { off1 = -w1/2.0f; off2 = -w2/2.0f; }
            else if (align == 2) { off1 = -w1; off2 = -w2; }
            
            // The two lines sit 4.5 units on either side of y, each aligned by its own width.
            textRenderer.method_27521(line1, off1, -4.5f, color, false, matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, light);
            textRenderer.method_27521(line2, off2, 4.5f, color, false, matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, light);
            matrices.method_22909();
        }
    }

    /**
     * Draws a textured rectangle centred on the origin at depth z, with UV 0..1 across the
     * corners; UV (0,0) goes to (-halfW, +halfH).
     */
    private void drawQuad(class_4587 matrices, class_4597 vertexConsumers, class_2960 texture, int overlay, int light, float halfW, float halfH, float z) {
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23028(texture));
        class_4587.class_4665 entry = matrices.method_23760();
        vertex(consumer, entry, overlay, light, -halfW, halfH, z, 0.0f, 0.0f);
        vertex(consumer, entry, overlay, light, halfW, halfH, z, 1.0f, 0.0f);
        vertex(consumer, entry, overlay, light, halfW, -halfH, z, 1.0f, 1.0f);
        vertex(consumer, entry, overlay, light, -halfW, -halfH, z, 0.0f, 1.0f);
    }

    /**
     * Emits one vertex through both of the entry's matrices, with all four colour components at
     * 255, the given UV, overlay and light, and a fixed 0,0,1 vector, ending with method_1344.
     */
    private void vertex(class_4588 consumer, class_4587.class_4665 entry, int overlay, int light, float x, float y, float z, float u, float v) {
        consumer.method_22918(entry.method_23761(), x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0.0f, 0.0f, 1.0f).method_1344();
    }

    /**
     * Like drawQuad, but anchored at corner (x, y) with size w by h; UV (0,0) maps to (x, y), the
     * corner with the smallest coordinates.
     */
    private void drawFlatQuad(class_4587 matrices, class_4597 vertexConsumers, class_2960 texture, int overlay, int light, float x, float y, float w, float h, float z) {
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23028(texture));
        class_4587.class_4665 entry = matrices.method_23760();
        vertex(consumer, entry, overlay, light, x, y, z, 0.0f, 0.0f);
        vertex(consumer, entry, overlay, light, x + w, y, z, 1.0f, 0.0f);
        vertex(consumer, entry, overlay, light, x + w, y + h, z, 1.0f, 1.0f);
        vertex(consumer, entry, overlay, light, x, y + h, z, 0.0f, 1.0f);
    }

    private void drawHorizontalLine(class_4587 matrices, class_4597 vertexConsumers, int overlay, int light, float x1, float x2, float y, float z) {
        float lineHalfHeight = 1.0f;
        // Segments are 2 units thick and centred on y. Taking min and abs lets callers pass the
        // ends in either order, and equal ends give a zero-width quad.
        drawFlatQuad(matrices, vertexConsumers, LINE_TEXTURE, overlay, light, Math.min(x1, x2), y - lineHalfHeight, Math.abs(x2 - x1), lineHalfHeight * 2.0f, z);
    }

    private void drawVerticalLine(class_4587 matrices, class_4597 vertexConsumers, int overlay, int light, float x, float y1, float y2, float z) {
        float halfWidth = 1.0f;
        // Does the same for vertical segments, 2 units wide and centred on x.
        drawFlatQuad(matrices, vertexConsumers, LINE_TEXTURE, overlay, light, x - halfWidth, Math.min(y1, y2), halfWidth * 2.0f, Math.abs(y2 - y1), z);
    }
}
