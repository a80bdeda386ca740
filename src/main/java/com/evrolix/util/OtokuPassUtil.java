/*
 * Reads pass data from NBT: an expiry check against the system clock and the list of line ids.
 */
package com.evrolix.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public class OtokuPassUtil {

    /**
     * おトクパス NBT が有効か（expire_time_millis ミリ秒 UNIX タイムより未来か）。
     */
    public static boolean isValid(class_2487 nbt) {
        // A null tag or missing key counts as expired. At exactly the expiry millisecond the pass
        // is already invalid.
        if (nbt == null || !nbt.method_10545("expire_time_millis")) return false;
        long expireTimeMillis = nbt.method_10537("expire_time_millis");
        return System.currentTimeMillis() < expireTimeMillis;
    }

    /**
     * おトクパス NBT から路線IDリストを読み出す。
     */
    public static List<String> readLineIds(class_2487 nbt) {
        List<String> ids = new ArrayList<>();
        if (nbt == null) return ids;
        // Type 8 selects string elements, and each element's method_10714 text is added in list
        // order.
        class_2499 lineList = nbt.method_10554("line_ids", 8);
        for (class_2520 e : lineList) {
            ids.add(e.method_10714());
        }
        return ids;
    }
}
