// Stand-in for Minecraft's NbtCompound (intermediary class_2487): a map of named NBT values with
// typed getters that answer 0, "" or an empty value for a missing key or another type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order in this stub; Minecraft's compound is backed by a HashMap, so its
     * key order is not insertion order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Nullable
    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

    @Nullable
    public class_2520 method_10580(String key) { return entries.get(key); }

    public Set<String> method_10541() { return entries.keySet(); }

    public void method_10551(String key) { entries.remove(key); }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public boolean method_33133() { return entries.isEmpty(); }

    /** Type id of the value under the key, 0 when absent. */
    public byte method_10540(String key) {
        class_2520 e = entries.get(key);
        return e == null ? 0 : e.method_10711();
    }

    /** Type 99 matches any number. */
    public boolean method_10573(String key, int type) {
        byte actual = method_10540(key);
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public void method_10569(String key, int value) { entries.put(key, class_2497.method_23247(value)); }
    public void method_10544(String key, long value) { entries.put(key, class_2503.method_23251(value)); }
    public void method_10548(String key, float value) { entries.put(key, class_2494.method_23244(value)); }
    public void method_10549(String key, double value) { entries.put(key, class_2489.method_23241(value)); }
    public void method_10567(String key, byte value) { entries.put(key, class_2481.method_23233(value)); }
    public void method_10556(String key, boolean value) { method_10567(key, (byte) (value ? 1 : 0)); }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 n ? n : null;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public int method_10550(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
    public long method_10537(String key) { class_2514 n = number(key); return n == null ? 0L : n.method_10699(); }
    public float method_10583(String key) { class_2514 n = number(key); return n == null ? 0f : n.method_10700(); }
    public double method_10574(String key) { class_2514 n = number(key); return n == null ? 0d : n.method_10697(); }
    public byte method_10571(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10698(); }
    public boolean method_10577(String key) { return method_10571(key) != 0; }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public byte method_10711() { return 10; }

    public class_2487 method_10553() { return method_10707(); }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public String method_10714() { return toString(); }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override
    public int hashCode() { return entries.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are written unquoted; Minecraft's SNBT text quotes any key with characters other
        // than letters, digits and _-.+.
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
