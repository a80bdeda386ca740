/*
 * Checks that rendering the world draws one screen texture per ticket machine kind, through the
 * renderer registered for those blocks. One machine of each of the four kinds is placed, the
 * recorded texture list is cleared, and one world render is run. Then the sorted list of drawn
 * textures must equal the four screen textures exactly.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolix.block.ModBlocks;

import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 19: the client draws the screen quad of the four ticket machines through the registered renderer. */
class TicketMachineRendererTest {

    @Test
    void registeredRendererDrawsEachMachinesScreenQuad() {
        Host host = Host.start();
        class_2248[] machines = {ModBlocks.TICKET_MACHINE, ModBlocks.TICKET_MACHINE_TOKAI,
                ModBlocks.TICKET_MACHINE_MEITETSU, ModBlocks.TICKET_MACHINE_SIZUTETSU};
        for (int i = 0; i < machines.length; i++) {
            // Machines stand two blocks apart along x. Each takes a different facing, using the
            // direction constants from index 2 onward, so the quad is drawn for more than one
            // orientation.
            host.place(new class_2338(i * 2, 64, 0), machines[i], class_2350.values()[2 + i]);
        }
        List<String> textures = class_310.method_1551().method_22940().method_23000().textures;
        // The list is cleared after placing, so only textures drawn by the render call below are
        // counted.
        textures.clear();

        class_310.method_1551().renderWorld();

        // Sorting removes any dependence on draw order, but a duplicate or missing texture still
        // fails the comparison.
        assertEquals(List.of("textures/block/ticket_machine_meitetsu_screen.png", "textures/block/ticket_machine_screen.png",
                "textures/block/ticket_machine_sizutetsu_screen.png", "textures/block/ticket_machine_tokai_screen.png"),
                textures.stream().sorted().toList());
    }
}
