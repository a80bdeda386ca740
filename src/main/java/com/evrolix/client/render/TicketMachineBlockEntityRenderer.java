/*
 * Draws a tilted screen panel on ticket machine block entities. The texture and placement come
 * from a spec looked up by the block's registry id. The panel is turned to the block's facing,
 * moved by the spec's offsets, tilted back and drawn as one quad through the vertex helper.
 */
package com.evrolix.client.render;

import com.evrolix.block.TicketMachineBlock;
import com.evrolix.block.entity.TicketMachineBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class TicketMachineBlockEntityRenderer implements class_827<TicketMachineBlockEntity> {
    /**
     * Keyed by the block's full registry id string. All four entries share the same numbers and
     * differ only in texture.
     */
    private static final Map<String, ScreenQuadSpec> SPECS = new HashMap<>();

    static {
        SPECS.put("mtr_japan_ticket_mod:ticket_machine",
                new ScreenQuadSpec(new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_screen.png"), 0.25f, 0.82f, 0.235f, 1.51f, 1.73f));
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_tokai",
                new ScreenQuadSpec(new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_tokai_screen.png"), 0.25f, 0.82f, 0.235f, 1.51f, 1.73f));
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_meitetsu",
                new ScreenQuadSpec(new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_meitetsu_screen.png"), 0.25f, 0.82f, 0.235f, 1.51f, 1.73f));
        SPECS.put("mtr_japan_ticket_mod:ticket_machine_sizutetsu",
                new ScreenQuadSpec(new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_sizutetsu_screen.png"), 0.25f, 0.82f, 0.235f, 1.51f, 1.73f));
    }

    /**
     * Used for any ticket machine block whose id is not in SPECS.
     */
    private static final ScreenQuadSpec DEFAULT_SPEC =
            new ScreenQuadSpec(new class_2960("mtr_japan_ticket_mod", "textures/block/ticket_machine_screen.png"), 0.25f, 0.82f, 0.235f, 1.51f, 1.73f);

    /**
     * The context is not kept.
     */
    public TicketMachineBlockEntityRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public void method_3569(TicketMachineBlockEntity entity, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {
        class_2248 block = entity.method_11010().method_26204();
        String blockId = class_7923.field_41175.method_10221(block).toString();
        // The id is rebuilt from the registry every frame, e.g.
        // "mtr_japan_ticket_mod:ticket_machine_tokai" selects the Tokai texture.
        ScreenQuadSpec spec = SPECS.getOrDefault(blockId, DEFAULT_SPEC);

        class_2350 facing = entity.method_11010().method_11654(TicketMachineBlock.FACING);
        matrices.method_22903();
        matrices.method_22904(0.5, 0, 0.5);
        // Same yaw mapping as the gate renderer: south 0, east 90, north 180, west -90. Any other
        // direction falls back to 0.
        float yRotation = switch (facing) {
            case field_11043 -> 180;
            case field_11034 -> 90;
            case field_11035 -> 0;
            case field_11039 -> -90;
            default -> 0;
        };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));
        // The offsets are applied after the yaw, so they follow the machine's facing.
        matrices.method_46416(spec.offsetX(), spec.offsetY(), spec.offsetZ());

        // Tilt the screen backwards
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-22.5f));

        // The light argument is ignored; the vertex helper writes a fixed light value.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(spec.texture()));
        class_4587.class_4665 entry = matrices.method_23760();

        // Half sizes, so the quad is centred on the offset and tilt point.
        float w = spec.width() / 2f;
        float h = spec.height() / 2f;

        // Corners run top-left, top-right, bottom-right, bottom-left with UVs spanning the full
        // texture.
        vertex(consumer, entry, overlay, -w, h, 0f, 0f);
        vertex(consumer, entry, overlay,  w, h, 1f, 0f);
        vertex(consumer, entry, overlay,  w, -h, 1f, 1f);
        vertex(consumer, entry, overlay, -w, -h, 0f, 1f);

        // Pops the transform pushed above so later renderers start from the untouched stack.
        matrices.method_22909();
    }

    /**
     * Writes one vertex in opaque white with the given UV, the overlay and a fixed light value.
     * Its normal points along local +Z and is transformed by the entry's normal matrix.
     */
    private void vertex(class_4588 c, class_4587.class_4665 entry, int overlay, float x, float y, float u, float v) {
        c.method_22918(entry.method_23761(), x, y, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(overlay)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), 0, 0, 1)
                .method_1344();
    }
}
