/*
 * Adds only a horizontal FACING property to a plain block: the state starts at field_11043, and
 * placement sets it opposite to the direction the context reports.
 */
package com.evrolix.block;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

/**
 * Decorative base block for ticket machines: a full block that faces the player who places it.
 * No block entity.
 */
public class TicketMachineBottomBlock extends class_2248 {

    public static final class_2753 FACING = class_2741.field_12481;

    public TicketMachineBottomBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Same rule as the other machine blocks, so a base and the machine placed above it from
        // the same side face the same way.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }
}
