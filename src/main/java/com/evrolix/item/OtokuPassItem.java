/*
 * Builds the tooltip for a discount pass from the stack's tag: its name, the lines it covers, an
 * expiry block and the ticket value. A stack with no tag gets no extra lines. Expiry is judged
 * against the wall clock on each call, and a pass with no expiry key is shown as expired.
 */
package com.evrolix.item;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class OtokuPassItem extends class_1792 {

    /**
     * Renders the expiry moment as year/month/day with 24-hour time, in the system default zone.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    public OtokuPassItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        if (nbt == null) return;

        tooltip.add(class_2561.method_43470(nbt.method_10558("otoku_name")));
        // The line names are a single stored string, inserted as an argument into one translated
        // line.
        tooltip.add(class_2561.method_43469("tooltip.mjtm.otoku_pass_lines", nbt.method_10558("line_names")));

        if (nbt.method_10545("expire_time_millis")) {
            long expireMillis = nbt.method_10537("expire_time_millis");
            long now = System.currentTimeMillis();
            long remainingMillis = expireMillis - now;

            // Zero remaining time already counts as expired.
            if (remainingMillis <= 0) {
                tooltip.add(class_2561.method_43471("tooltip.mjtm.pass_expired_label"));
            } else {
                String expireDate = Instant.ofEpochMilli(expireMillis)
                        .atZone(ZoneId.systemDefault())
                        .format(DATE_FORMAT);

                // Division truncates. With 2 days, 5 hours and 40 minutes left, days is 2 and
                // hours is (53 % 24) = 5, and the minutes are dropped. With under a day left, the
                // hours-only text is used.
                long days = remainingMillis / (1000 * 60 * 60 * 24);
                long hours = (remainingMillis / (1000 * 60 * 60)) % 24;

                String remaining;
                if (days > 0) {
                    remaining = class_2561.method_43469("tooltip.mjtm.remaining_days_hours", days, hours).getString();
                } else {
                    remaining = class_2561.method_43469("tooltip.mjtm.remaining_hours_only", hours).getString();
                }

                tooltip.add(class_2561.method_43469("tooltip.mjtm.pass_expire", expireDate));
                tooltip.add(class_2561.method_43469("tooltip.mjtm.pass_expire_remaining", remaining));
            }
        } else {
            tooltip.add(class_2561.method_43471("tooltip.mjtm.pass_expired_label"));
        }

        // The value follows a translated label and ends with a gem symbol; this line is added
        // whether or not the key exists.
        tooltip.add(class_2561.method_43470(
                class_2561.method_43471("tooltip.mjtm.ticket_value").getString()
                        + ": " + nbt.method_10550("ticket_value") + " \uD83D\uDC8E"
        ));
    }
}
