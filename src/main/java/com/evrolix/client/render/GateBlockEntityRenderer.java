package com.evrolix.client.render;

import com.evrolix.block.GateBlock;
import com.evrolix.block.IcGateBlock;
import com.evrolix.block.TransferGateBlock;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.block.entity.TransferGateBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

/**
 * Draws a flat, full-bright textured panel on the three gate block entity types. The panel is
 * turned to match each block's FACING property, and any other entity is ignored.
 */
@Environment(EnvType.CLIENT)
public class GateBlockEntityRenderer<T extends class_2586> implements class_827<T> {

    /**
     * A single texture shared by all three gate types.
     */
    private static final class_2960 SCREEN_TEXTURE = new class_2960("mtr_japan_ticket_mod", "textures/block/gate_screen.png");

    /**
     * The context is not kept.
     */
    public GateBlockEntityRenderer(class_5614.class_5615 ctx) { }

    @Override
    public void method_3569(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Each gate type declares its own FACING property, so the block state is read through the
        // property that matches the entity's class.
        class_2350 facing;
        if (entity instanceof GateBlockEntity gateBlockEntity) {
            facing = gateBlockEntity.method_11010().method_11654(GateBlock.FACING);
        } else if (entity instanceof IcGateBlockEntity icGateBlockEntity) {
            facing = icGateBlockEntity.method_11010().method_11654(IcGateBlock.FACING);
        } else if (entity instanceof TransferGateBlockEntity transferBlockEntity) {
            facing = transferBlockEntity.method_11010().method_11654(TransferGateBlock.FACING);
        } else {
            // Returns before the push, so the matrix stack stays balanced for unsupported
            // entities.
            return;
        }

        matrices.method_22903();
        // Moves to the block's horizontal centre so the following rotation pivots there and not at
        // the corner.
        matrices.method_22904(0.5, 0.0, 0.5);

        // Turns about the vertical axis by facing: south 0, east 90, north 180, west -90 degrees.
        // Any other direction falls back to 0.
        float yRotation = switch (facing) {
            case field_11043 -> 180;
            case field_11034 -> 90;
            case field_11035 -> 0;
            case field_11039 -> -90;
            default -> 0;
        };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));

        // This offset is applied after the rotation, so it is measured in the panel's own turned
        // frame and stays on the same side of the gate whatever the facing.
        matrices.method_22904(-0.11, 0.53, 0.7);

        // The panel spans ±0.685 by ±0.65 around the offset point.
        float width = 1.37f;
        float height = 1.3f;

        // The light parameter is not used; every vertex gets the same fixed light value.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(SCREEN_TEXTURE));
        class_4587.class_4665 rotationEntry = matrices.method_23760();

        // Full-bright quad centered on the origin
        consumer.method_22918(rotationEntry.method_23761(), -width/2, height/2, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0.0f, 0.0f).method_22922(overlay).method_22916(15728880)
                .method_23763(rotationEntry.method_23762(), 0, 0, 1).method_1344();
        // Corners run top-left, top-right, bottom-right, bottom-left, with UVs spanning 0 to 1, so
        // the whole texture is stretched once across the panel. All normals point along local +Z.
        consumer.method_22918(rotationEntry.method_23761(), width/2, height/2, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1.0f, 0.0f).method_22922(overlay).method_22916(15728880)
                .method_23763(rotationEntry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(rotationEntry.method_23761(), width/2, -height/2, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1.0f, 1.0f).method_22922(overlay).method_22916(15728880)
                .method_23763(rotationEntry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(rotationEntry.method_23761(), -width/2, -height/2, 0.0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0.0f, 1.0f).method_22922(overlay).method_22916(15728880)
                .method_23763(rotationEntry.method_23762(), 0, 0, 1).method_1344();


        // Pops the transform pushed above so later renderers start from the untouched stack.
        matrices.method_22909();
    }
}
