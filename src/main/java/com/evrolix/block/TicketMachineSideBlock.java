package com.evrolix.block;

import net.minecraft.class_4970;

/**
 * Decorative side panel for a row of ticket machines, as tall as a machine. No block entity.
 */
public class TicketMachineSideBlock extends TicketMachineSideflatBlock {

    public TicketMachineSideBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
