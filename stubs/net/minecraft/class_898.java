// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): gives the camera-facing rotation (identity here).
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final Quaternionf rotation = new Quaternionf();

    public Quaternionf method_24197() {
        return rotation;
    }
}
