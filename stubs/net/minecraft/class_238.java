// Stand-in for Minecraft's Box (intermediary class_238): an axis-aligned box.
package net.minecraft;

public class class_238 {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Keeps the bounds as given, while Minecraft's Box orders each axis so that min holds the
     * smaller value.
     */
    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public static class_238 method_29968(class_243 pos) {
        return new class_238(pos.field_1352, pos.field_1351, pos.field_1350, pos.field_1352 + 1, pos.field_1351 + 1, pos.field_1350 + 1);
    }

    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }
}
