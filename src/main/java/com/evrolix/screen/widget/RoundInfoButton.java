/*
 * Builds a square button labelled "!" on top of CustomButton, which handles its drawing and
 * presses. The constructor is private, so instances come only from the two create factories, one
 * of which fixes the side at DEFAULT_SIZE.
 */
package com.evrolix.screen.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public class RoundInfoButton extends CustomButton {
    public static final int DEFAULT_SIZE = 20;

    private RoundInfoButton(int x, int y, int size, class_4185.class_4241 onPress) {
        super(x, y, size, size, class_2561.method_43470("!"), onPress);
    }

    public static RoundInfoButton create(int x, int y, class_4185.class_4241 onPress) {
        return new RoundInfoButton(x, y, DEFAULT_SIZE, onPress);
    }

    public static RoundInfoButton create(int x, int y, int size, class_4185.class_4241 onPress) {
        return new RoundInfoButton(x, y, size, onPress);
    }
}
