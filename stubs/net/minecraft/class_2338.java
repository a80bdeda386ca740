// Stand-in for Minecraft's BlockPos (intermediary class_2338): a block position, packed into a long
// (26 bits x, 26 bits z, 12 bits y) for packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12
                | ((long) method_10264() & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        int x = (int) (packed >> 38);
        int z = (int) (packed << 26 >> 38);
        int y = (int) (packed << 52 >> 52);
        return new class_2338(x, y, z);
    }

    /** Every position of the cuboid between the two corners. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        // Builds a list of separate positions, z changing fastest; Minecraft iterates lazily over
        // one reused mutable position, x changing fastest.
        List<class_2338> all = new ArrayList<>();
        for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++)
            for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++)
                for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++)
                    all.add(new class_2338(x, y, z));
        return all;
    }
}
