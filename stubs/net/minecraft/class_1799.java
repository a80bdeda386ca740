// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and an optional
// NBT compound.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;
    @Nullable
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        this.count -= amount;
    }

    public void method_7933(int amount) {
        this.count += amount;
    }

    public int method_7914() {
        return method_7909().method_7882();
    }

    public boolean method_7985() {
        return !method_7960() && nbt != null && !nbt.method_33133();
    }

    @Nullable
    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    /**
     * Only stores the compound, unlike Minecraft, which also lets the item post-process it.
     */
    public void method_7980(@Nullable class_2487 nbt) {
        this.nbt = nbt;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.method_10553();
        return copy;
    }

    /** Same item and same NBT, so the two can share a slot. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        class_2487 na = a.method_7985() ? a.nbt : null;
        class_2487 nb = b.method_7985() ? b.nbt : null;
        // An empty compound counts as no NBT here, whereas Minecraft's check tells a null compound
        // from an empty one.
        return na == null ? nb == null : na.equals(nb);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909() + (method_7985() ? nbt.toString() : "");
    }
}
