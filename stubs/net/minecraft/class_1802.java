// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the host offers.
package net.minecraft;

public class class_1802 {
    /**
     * Air uses class_1747 like stone does; Minecraft's air item has a type of its own.
     */
    public static final class_1792 field_8162 = block("air", class_2246.field_10124);
    public static final class_1792 field_20391 = block("stone", class_2246.field_10340);
    public static final class_1792 field_8687 = item("emerald");
    public static final class_1792 field_8477 = item("diamond");
    public static final class_1792 field_8695 = item("gold_ingot");
    public static final class_1792 field_8620 = item("iron_ingot");

    private static class_1792 block(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id),
                new class_1747(block, new class_1792.class_1793()));
    }

    private static class_1792 item(String id) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id),
                new class_1792(new class_1792.class_1793()));
    }
}
