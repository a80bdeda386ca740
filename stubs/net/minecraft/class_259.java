// Stand-in for Minecraft's VoxelShapes (intermediary class_259): shape factories.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_259 {
    public static class_265 method_1073() {
        return new class_265(List.of());
    }

    public static class_265 method_1077() {
        return method_1081(0, 0, 0, 1, 1, 1);
    }

    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(List.of(new double[]{minX, minY, minZ, maxX, maxY, maxZ}));
    }

    /**
     * Only joins the box lists; Minecraft merges overlapping boxes, so forEachBox results differ.
     */
    public static class_265 method_1084(class_265 a, class_265 b) {
        List<double[]> boxes = new ArrayList<>(a.boxes);
        boxes.addAll(b.boxes);
        return new class_265(boxes);
    }

    @FunctionalInterface
    public interface class_260 {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
