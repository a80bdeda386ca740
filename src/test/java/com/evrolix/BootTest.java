/*
 * Starts the host once, then checks registry by registry that the mod's parts exist under the mod
 * id. This covers blocks with their block items, entries in class_7923.field_41181, items, the
 * mjtm_group stacks, entries in class_7923.field_41172, screen handler types and network
 * receivers.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.ModBlocks;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mod boots through fabric.mod.json as the launcher loads it, and registers its parts. */
class BootTest {

    /**
     * Builds an id in the mod namespace, so every lookup below fails if a part is registered under
     * another namespace.
     */
    private static class_2960 id(String path) {
        return new class_2960(MtrJapanTicketMod.MOD_ID, path);
    }

    @Test
    void bootRegistersEverythingUnderTheModNamespace() {
        Host.start();
        assertTrue(Host.loadedMods().contains(MtrJapanTicketMod.MOD_ID));

        for (String block : new String[]{"ticket_machine", "overpay_machine", "ticket_machine_tokai", "ticket_machine_meitetsu",
                "ticket_machine_sizutetsu", "ticket_machine_side", "ticket_machine_sideflat", "ticket_machine_bottom",
                "gate_enter", "gate_exit"}) {
            // Besides the block existing, the item under the same id must be a class_1747 whose
            // method_7711 returns that very block, so each block has a matching item of the same
            // name.
            assertTrue(class_7923.field_41175.method_10250(id(block)), block);
            class_1747 item = assertInstanceOf(class_1747.class, class_7923.field_41178.method_10223(id(block)));
            assertEquals(class_7923.field_41175.method_10223(id(block)), item.method_7711());
        }
        // Checks that the ModBlocks constant is the object the registry holds, not just that some
        // block uses the id.
        assertEquals(ModBlocks.TICKET_MACHINE, class_7923.field_41175.method_10223(id("ticket_machine")));
        for (String type : new String[]{"ticket_machine", "overpay_machine", "gate"}) {
            assertTrue(class_7923.field_41181.method_10250(id(type)), type);
        }
        for (String item : new String[]{"wrench", "smartphone", "notice", "ticket", "used_ticket", "ic_card"}) {
            assertTrue(class_7923.field_41178.method_10250(id(item)), item);
        }
        // Each stack of the mjtm_group entry is reduced to its item, so the checks below compare
        // items and ignore counts and data.
        List<class_1792> tab = class_7923.field_44687.method_10223(id("mjtm_group")).method_45414().stream()
                .map(class_1799::method_7909).toList();
        assertTrue(tab.containsAll(List.of(ModItems.WRENCH, ModBlocks.IC_GATE.method_8389(), ModBlocks.TOHOKU_STATION_BEAM_1_HOLE.method_8389(),
                ModItems.CURRENCY_SELECTOR, ModItems.NBT_COPIER)), tab.toString());
        // These three items must be absent from the tab, while the five above must be present.
        assertFalse(tab.contains(ModItems.USED_TICKET) || tab.contains(ModItems.OTOKU_PASS) || tab.contains(ModItems.ENTRY_TICKET));
        assertTrue(class_7923.field_41172.method_10250(id("gate_success")));
        assertTrue(class_7923.field_41172.method_10250(id("gate_fail")));
        // Only seven of the registered screen ids are checked here.
        for (String screen : new String[]{"wrench", "ticket_machine", "smartphone", "gate", "notice", "overpay_wrench", "overpay_machine"}) {
            assertTrue(class_7923.field_41187.method_10250(id(screen)), screen);
        }
        assertTrue(ServerPlayNetworking.getGlobalReceivers().contains(ModPackets.BUY_TICKET));
        assertTrue(ServerPlayNetworking.getGlobalReceivers().contains(ModPackets.ADD_STATION));
        assertTrue(ClientPlayNetworking.getGlobalReceivers().contains(ModPackets.SYNC_PRESETS));
    }
}
