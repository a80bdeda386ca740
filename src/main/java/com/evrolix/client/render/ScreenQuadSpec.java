package com.evrolix.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Where and how large the screen quad of one ticket machine variant is drawn. The offsets are in
 * blocks, taken from the block centre after the facing rotation; width and height are the full
 * size of the quad, which is centred on the offset point.
 */
@Environment(EnvType.CLIENT)
public record ScreenQuadSpec(class_2960 texture, float offsetX, float offsetY, float offsetZ,
                             float width, float height) {
}
