// Stand-in for Minecraft's NbtList (intermediary class_2499): an ordered list of NBT values.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override
    public class_2520 get(int index) { return values.get(index); }

    @Override
    public int size() { return values.size(); }

    /**
     * Neither set nor add checks the type here; Minecraft's list throws
     * UnsupportedOperationException for an element whose type differs from the list's.
     */
    @Override
    public class_2520 set(int index, class_2520 element) { return values.set(index, element); }

    @Override
    public void add(int index, class_2520 element) { values.add(index, element); }

    @Override
    public class_2520 remove(int index) { return values.remove(index); }

    /** Type id of the elements, 0 when empty. */
    public byte method_10601() { return values.isEmpty() ? 0 : values.get(0).method_10711(); }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10608(int index) {
        if (index < 0 || index >= values.size()) return "";
        class_2520 e = values.get(index);
        return e.method_10711() == 8 ? e.method_10714() : e.toString();
    }

    @Override
    public byte method_10711() { return 9; }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) copy.add(e.method_10707());
        return copy;
    }

    @Override
    public String method_10714() { return toString(); }
}
