package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.block.entity.TicketMachineBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_827;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 19: the client draws the screen quad of the four ticket machines through the registered renderer. */
class TicketMachineRendererTest {

    @Test
    @SuppressWarnings("unchecked")
    void registeredRendererDrawsEachMachinesScreenQuad() {
        Host host = Host.start();
        class_2248[] machines = {ModBlocks.TICKET_MACHINE, ModBlocks.TICKET_MACHINE_TOKAI,
                ModBlocks.TICKET_MACHINE_MEITETSU, ModBlocks.TICKET_MACHINE_SIZUTETSU};
        for (int i = 0; i < machines.length; i++) {
            host.place(new class_2338(i * 2, 64, 0), machines[i], class_2350.values()[2 + i]);
        }
        class_310.method_1551().renderWorld();

        class_5614<TicketMachineBlockEntity> factory = class_5616.factoryFor(ModBlockEntities.TICKET_MACHINE);
        assertNotNull(factory);
        class_827<TicketMachineBlockEntity> renderer = factory.create(new class_5614.class_5615(class_310.method_1551().field_1772));
        List<String> textures = new ArrayList<>();
        class_4597 recorder = layer -> {
            textures.add(layer.texture().method_12832());
            return new class_4597.class_4598().getBuffer(layer);
        };
        for (class_2586 be : host.server.method_30002().blockEntities()) {
            renderer.method_3569((TicketMachineBlockEntity) be, 0f, new class_4587(), recorder, 15728880, 0);
        }
        assertEquals(List.of("textures/block/ticket_machine_meitetsu_screen.png", "textures/block/ticket_machine_screen.png",
                "textures/block/ticket_machine_sizutetsu_screen.png", "textures/block/ticket_machine_tokai_screen.png"),
                textures.stream().sorted().toList());
    }
}
