/*
 * Drives a started Host through three player flows and checks the results on the server. It places
 * the decorative blocks and steps the Japan sign's FRAME with ticks. It opens the guide book and
 * moves between pages by buttons, index clicks and scrolling. It copies a ticket machine top
 * display's state and data with the NBT copier and pastes them elsewhere. After each action the
 * tests read back block states, block entities or the newest chat message.
 */
package com.evrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolix.block.Japan;
import com.evrolix.block.ModBlocks;
import com.evrolix.block.TicketMachineTopBlock;
import com.evrolix.block.entity.TicketMachineTopBlockEntity;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SaveTicketMachineTopC2SPacket;
import com.evrolix.screen.guidebook.GuideBookScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 4, 6 and 7: the decorative blocks, the guide book and the NBT copier. */
class DecorAndToolsTest {
    /**
     * JUnit makes a new instance for each test method by default, so each test starts its own Host
     * and shares no world state.
     */
    private final Host host = Host.start();

    @Test
    void decorativeBlocksFaceThePlayerAndTheJapanSignStepsItsFrames() {
        class_3218 world = host.server.method_30002();
        // Each block goes in its own column, x = i, so the Japan block read later is the one at x
        // = 0.
        class_2248[] blocks = {ModBlocks.JAPAN, ModBlocks.RAIL_FENCE, ModBlocks.STOP_ROD,
                ModBlocks.TOHOKU_STATION_BEAM_1, ModBlocks.TOHOKU_STATION_BEAM_1_HOLE, ModBlocks.TRAIN_STOP};
        for (int i = 0; i < blocks.length; i++) {
            class_2338 pos = new class_2338(i, 64, 0);
            host.place(pos, blocks[i], class_2350.field_11034);
            // Placing with field_11034 must leave field_12481 at field_11039 for every block; the
            // block's toString is the failure message, so a failure names the block.
            assertEquals(class_2350.field_11039, world.method_8320(pos).method_11654(class_2741.field_12481), blocks[i].toString());
        }

        class_2338 japan = new class_2338(0, 64, 0);
        List<Integer> frames = new ArrayList<>();
        // FRAME is read before each 6-tick step; the expected 0, 1, 2, 0 means one frame per 6
        // ticks and a wrap to 0 after the third.
        for (int i = 0; i < 4; i++) {
            frames.add(world.method_8320(japan).method_11654(Japan.FRAME));
            host.tick(6);
        }
        assertEquals(List.of(0, 1, 2, 0), frames);
    }

    @Test
    void theGuideBookOpensAndItsPagesTurnJumpAndScroll() {
        host.hold(new class_1799(ModItems.GUIDE_BOOK));
        host.useItem(class_1268.field_5808);
        assertInstanceOf(GuideBookScreen.class, Ui.screen());
        assertTrue(Ui.shows("Railway Ticketing Guide"));
        assertTrue(Ui.shows("1/13"));

        Ui.press(host, "Next >");
        assertTrue(Ui.shows("2/13"));
        assertTrue(Ui.shows("Ticket gates"));
        // Clicking the index row of the gates opens their page.
        class_437 screen = Ui.screen();
        // (W - 320) / 2 centres a 320-wide area in the scaled window; these insets and the row
        // offsets below must match GuideBookScreen's layout or the clicks land on the wrong entry.
        int left = (class_310.SCALED_WIDTH - 320) / 2 + 16;
        int top = (class_310.SCALED_HEIGHT - 240) / 2 + 34;
        // top + 47 is expected to hit the gates row, taking the book from page 2 to page 9.
        screen.method_25402(left + 10, top + 16 + 26 + 5, 0);
        assertTrue(Ui.shows("9/13"), Ui.texts().toString());
        assertTrue(Ui.shows("Ticket Gates"));

        Ui.press(host, "< Previous");
        Ui.press(host, "Contents");
        // This click is 26 units higher, at top + 21, and should open page 3; it reuses the screen
        // captured earlier, so the book must stay the same screen object across page turns.
        screen.method_25402(left + 10, top + 16 + 5, 0);
        assertTrue(Ui.shows("3/13"));
        String firstLine = "A ticket machine sells tickets for one route";
        assertTrue(Ui.shows(firstLine), Ui.texts().toString());
        // One negative scroll step moves the first line out of view; the following +5 is larger
        // than that step, so the line shows again.
        screen.method_25401(0, 0, 0, -1);
        assertFalse(Ui.shows(firstLine));
        screen.method_25401(0, 0, 0, 5);
        assertTrue(Ui.shows(firstLine));
    }

    @Test
    void theNbtCopierCopiesABlocksStateAndDataAndPastesThemOnOneOfTheSameKind() {
        class_3218 world = host.server.method_30002();
        class_2338 source = new class_2338(0, 64, 0);
        class_2338 target = new class_2338(2, 64, 0);
        class_2338 other = new class_2338(4, 64, 0);
        host.place(source, ModBlocks.TICKET_MACHINE_TOP, class_2350.field_11034);
        host.place(target, ModBlocks.TICKET_MACHINE_TOP, class_2350.field_11043);
        host.place(other, ModBlocks.STOP_ROD, class_2350.field_11043);
        host.hold(new class_1799(ModItems.WRENCH));
        // The sneaking wrench use on the source comes before the save packet, the order each
        // settings packet in these tests follows.
        host.player.method_5660(true);
        host.useBlock(source);
        host.player.method_5660(false);
        ClientPlayNetworking.send(ModPackets.SAVE_TICKET_MACHINE_TOP,
                SaveTicketMachineTopC2SPacket.create(source, "p", "main", List.of("a", "b"), 0.1f, 0f, 2f, true, "b"));
        // The flush comes between sending and copying, because the pasted-data assertions need the
        // saved values already on the source.
        host.flush();

        class_1799 copier = new class_1799(ModItems.NBT_COPIER);
        host.hold(copier);
        // With no sneaking and nothing copied, the copier only replies with a hint.
        host.useBlock(target);
        assertEquals("Nothing copied yet. Sneak and use the copier on a block first.", lastMessage());
        host.player.method_5660(true);
        host.useBlock(source);
        assertEquals("Copied Ticket Machine Route Map Display.", lastMessage());
        host.player.method_5660(false);

        // A non-sneaking use pastes, but a STOP_ROD is refused because it is not the copied
        // TICKET_MACHINE_TOP.
        host.useBlock(other);
        assertEquals("This block is not the same kind as the copied one.", lastMessage());
        host.useBlock(target);
        assertEquals("Pasted the copied block.", lastMessage());
        // The target was placed with field_11043 but ends at field_11039, the source's value, so
        // the block state is copied too.
        assertEquals(class_2350.field_11039, world.method_8320(target).method_11654(TicketMachineTopBlock.FACING));
        TicketMachineTopBlockEntity pasted = (TicketMachineTopBlockEntity) world.method_8321(target);
        assertEquals(List.of("p", "main", List.of("a", "b"), 0.1f, 2f, true, "b"), List.of(pasted.getPresetId(), pasted.getLineId(),
                pasted.getStationIds(), pasted.getOffsetX(), pasted.getScale(), pasted.isForkMode(), pasted.getForkStationId()));
        // The pasted block entity keeps the target's position, not the source's.
        assertEquals(target, pasted.method_11016());

        // Pasting onto a block already in the copied state still brings the data.
        class_2338 same = new class_2338(6, 64, 0);
        host.place(same, ModBlocks.TICKET_MACHINE_TOP, class_2350.field_11034);
        host.useBlock(same);
        assertEquals("p", ((TicketMachineTopBlockEntity) world.method_8321(same)).getPresetId());
    }

    /**
     * Returns the newest chat message; with none, the get at index -1 throws
     * IndexOutOfBoundsException.
     */
    private String lastMessage() {
        List<class_2561> messages = host.player.messages();
        return messages.get(messages.size() - 1).getString();
    }
}
