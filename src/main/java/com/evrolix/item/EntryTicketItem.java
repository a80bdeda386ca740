/*
 * Builds the entry ticket tooltip from the stack's tag. The entry station and the person count are
 * each added only when their key is present, and then the ticket value line is added whether or
 * not its key exists. A stack with no tag shows nothing extra.
 */
package com.evrolix.item;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class EntryTicketItem extends class_1792 {
    public EntryTicketItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        if (nbt == null) return;

        if (nbt.method_10545("station_name")) {
            tooltip.add(class_2561.method_43470(class_2561.method_43471("tooltip.mjtm.entry_station").getString()
                    + ": " + nbt.method_10558("station_name")));
        }

        if (nbt.method_10545("person_count")) {
            // The count sits between a translated label and a translated suffix, e.g. the label,
            // ": 3" and then the suffix text.
            tooltip.add(class_2561.method_43470(class_2561.method_43471("gui.mjtm.person_count_hint").getString()
                    + ": " + nbt.method_10550("person_count")
                    + class_2561.method_43471("gui.mjtm.person_suffix").getString()));
        }

        tooltip.add(class_2561.method_43470(
                class_2561.method_43471("tooltip.mjtm.ticket_value").getString()
                        + ": " + nbt.method_10550("ticket_value") + " \uD83D\uDC8E"
        ));
    }
}
