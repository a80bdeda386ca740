/*
 * Draws the stop block entity's text in black, centred, at a fixed spot turned to the block's
 * facing. Null or empty text draws nothing, and a fixed full light value replaces the light passed
 * in.
 */
package com.evrolix.client.render;

import com.evrolix.block.Train_Stop;
import com.evrolix.block.entity.TrainStopBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class TrainStopBlockEntityRenderer implements class_827<TrainStopBlockEntity> {
    /**
     * Placement in the yaw-rotated frame; unlike the ticket screen, there is no per-entity offset
     * or scale.
     */
    private static final float LOCAL_X = -0.060f;
    private static final float LOCAL_Y = 0.590f;
    private static final float LOCAL_Z = 0.000f;
    private static final float TEXT_SCALE = 0.035f;

    private final class_327 textRenderer;

    public TrainStopBlockEntityRenderer(class_5614.class_5615 ctx) {
        this.textRenderer = ctx.method_32143();
    }

    @Override
    public void method_3569(TrainStopBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        String text = entity.getText();
        if (text == null || text.isEmpty()) {
            return;
        }

        class_2350 facing = entity.method_11010().method_11654(Train_Stop.FACING);
        // The four facing constants map to yaws of 0, 180, -90 and 90 degrees; any other value
        // keeps 0.
        float yRotation = switch (facing) {
            case field_11035 -> 0.0f;
            case field_11043 -> 180.0f;
            case field_11039 -> -90.0f;
            case field_11034 -> 90.0f;
            default -> 0.0f;
        };

        int fullLight = 0x00F000F0;

        matrices.method_22903();
        // The transform moves to the block centre, turns by the facing, moves to LOCAL_X/Y/Z, then
        // turns a further 90 degrees about y, so the text stands at a right angle to the facing.
        matrices.method_22904(0.5D, 0.0D, 0.5D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yRotation));
        matrices.method_46416(LOCAL_X, LOCAL_Y, LOCAL_Z); // 固定位置
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0f));

        // Width is measured in unscaled text units, so -width/2 centres the text about the origin
        // before the 0.035 scale; the negative x and y factors flip it on both axes.
        float width = textRenderer.method_1727(text);
        matrices.method_22905(-TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        textRenderer.method_27521(
                text,
                -width / 2f,
                0f,
                0xFF000000,
                false,
                matrices.method_23760().method_23761(),
                vertexConsumers,
                class_327.class_6415.field_33993,
                0,
                fullLight
        );

        matrices.method_22909();
    }
}
