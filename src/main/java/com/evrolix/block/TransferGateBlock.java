/*
 * Runs a transfer gate between two lines. Right-clicking the gate with a ticket-type item checks
 * that item against the from/to stations, lines and presets stored in its TransferGateBlockEntity,
 * and on success switches the STATE property away from CLOSED. The use handler tests the cases in
 * a fixed order and stops at the first match. IC cards and OtokuPasses are handled by helper
 * methods, while Ticket and UsedTicket are checked inline. OPEN gates close on a scheduled tick 60
 * ticks later, but TICKET_HELD gates stay open until the next click returns the held ticket, moved
 * on by one segment.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.TransferGateBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TripSegment;
import com.evrolix.item.ModItems;
import com.evrolix.util.OtokuPassUtil;
import com.evrolix.util.TripSegmentUtil;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1953;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class TransferGateBlock extends class_2237 {
    /**
     * Built from the settings constructor below and returned by method_53969, so the block can be
     * recreated from its settings.
     */
    public static final MapCodec<TransferGateBlock> CODEC = method_54094(TransferGateBlock::new);
    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Values are stored under their lowercase enum names, so the three states serialize as
     * "closed", "open" and "ticket_held".
     */
    public static final class_2754<GateState> STATE = class_2754.method_11850("state", GateState.class);

    /**
     * CLOSED blocks movement. OPEN is short-lived and is closed again by the scheduled tick.
     * TICKET_HELD lasts until a click hands the stored ticket back.
     */
    public enum GateState implements class_3542 {
        CLOSED, OPEN, TICKET_HELD;
        @Override public String method_15434() { return name().toLowerCase(); }
    }

    /**
     * Units are sixteenths of a block, so this is a box inset half a pixel on each side and 24/16
     * = 1.5 blocks tall.
     */
    private static final class_265 CLOSED_SHAPE =
            class_2248.method_9541(0.5, 0.5, 0.5, 15.5, 24, 15.5);

    /**
     * Every placed gate starts CLOSED. The facing set here is only the default, because
     * method_9605 replaces it at placement.
     */
    public TransferGateBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(STATE,  GateState.CLOSED));
    }

    @Nullable @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // The block entity stores the gate's station, line and preset configuration plus any held
        // ticket NBT, and the use handler reads all of these.
        return new TransferGateBlockEntity(pos, state);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // FACING is set to the reverse of the direction the placement context reports, while STATE
        // keeps its CLOSED default.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be registered here, or the with-calls on them in the constructor
        // and in this class would fail.
        builder.method_11667(FACING, STATE);
    }

    // 開放中は通り抜け可能
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        // OPEN and TICKET_HELD both give an empty collision shape, so a gate holding a ticket is
        // just as passable as one opened briefly.
        return state.method_11654(STATE) != GateState.CLOSED ? class_259.method_1073() : CLOSED_SHAPE;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        // Unlike the collision shape above, this shape ignores STATE and returns CLOSED_SHAPE in
        // every state.
        return CLOSED_SHAPE;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos,
                               class_1657 player, class_1268 hand, class_3965 hit) {
        // Client-side calls report success and do nothing else. All item checks, consumption and
        // state changes happen on the server.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 be = world.method_8321(pos);
        // If no gate block entity is present, the click passes so that other handling can take it.
        if (!(be instanceof TransferGateBlockEntity gate)) return class_1269.field_5811;

        // Only the main-hand stack is inspected, whichever hand triggered the click. A wrench
        // passes through before any open-gate handling.
        class_1799 mainHand = player.method_6047();

        // ── レンチ ─────────────────────────────────────────────
        if (mainHand.method_31574(ModItems.WRENCH)) return class_1269.field_5811;

        // ── 開放中 (Advanced ticket 保留) → 返却 ─────────────
        boolean isOpen = state.method_11654(STATE) != GateState.CLOSED;
        // Returning a held ticket takes priority over every item check below. Any click on a gate
        // that holds a ticket, even with an empty hand, gives the ticket back and closes the gate.
        if (isOpen && gate.hasHeldTicket()) {
            returnAdvancedTicket(world, pos, state, player, gate);
            return class_1269.field_5812;
        }

        // ── EntryTicket → 開く ────────────────────────────────
        if (mainHand.method_31574(ModItems.ENTRY_TICKET)) {
            // An EntryTicket is checked before isConfigured, is not consumed, and opens even an
            // unconfigured gate for the timed window.
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return class_1269.field_5812;
        }

        // ── 未設定 ────────────────────────────────────────────
        if (!gate.isConfigured()) {
            playFailSound(world, pos);
            player.method_7353(class_2561.method_43471("message.mjtm.transfer_gate_not_configured"), false);
            return class_1269.field_5812;
        }

        // ── ICカード ──────────────────────────────────────────
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            // Success is returned even when the helper rejects the card, because the helper plays
            // the fail sound and sends the message itself.
            handleIcTransfer(world, pos, state, player, mainHand, gate);
            return class_1269.field_5812;
        }

        // ── OtokuPass ─────────────────────────────────────────
        if (mainHand.method_31574(ModItems.OTOKU_PASS)) {
            handleOtokuTransfer(world, pos, state, player, mainHand, gate);
            return class_1269.field_5812;
        }

        // ── Ticket ────────────────────────────────────────────
        if (mainHand.method_31574(ModItems.TICKET)) {
            // A Ticket with no NBT carries no trip, so it is rejected as an invalid item.
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
                return class_1269.field_5812;
            }

            TripSegment current = TripSegmentUtil.getCurrentSegment(nbt);
            if (current == null) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
                return class_1269.field_5812;
            }

            // 乗り継ぎチェック
            if (TripSegmentUtil.isLastSegment(nbt)) {
                // A ticket already on its final segment has no onward leg for a transfer.
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.no_further_transfer"), false);
                return class_1269.field_5812;
            }
            // Both ends must line up. For example, with a current segment A→B and a next segment
            // C→D, a gate configured from B to C passes both checks, while a gate from B to E
            // fails the second check.
            String expectedFrom = current.getToStationName();
            if (!expectedFrom.equals(gate.getFromStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_transfer_station",
                        expectedFrom, gate.getFromStationName()), false);
                return class_1269.field_5812;
            }
            List<TripSegment> segs = TripSegmentUtil.getSegments(nbt);
            int idx = TripSegmentUtil.getSegmentIndex(nbt);
            // idx + 1 is only read after the last-segment check above has passed.
            TripSegment next = segs.get(idx + 1);
            if (!next.getFromStationName().equals(gate.getToStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_transfer_station",
                        next.getFromStationName(), gate.getToStationName()), false);
                return class_1269.field_5812;
            }

            // A copy of the NBT is stored so that the held ticket does not share its tag with the
            // stack that is shrunk next.
            gate.setHeldTicketNbt(nbt.method_10553());
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            // The gate uses TICKET_HELD and schedules no close, so it stays passable until the
            // next click returns the ticket.
            openTicketGate(world, pos, state);
            return class_1269.field_5812;
        }

        // ── UsedTicket (1枚のみ受け付け) ─────────────────────
        if (mainHand.method_31574(ModItems.USED_TICKET)) {
            // UsedTicket runs the same checks as Ticket in the same order, and also consumes
            // exactly one item from the stack.
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
                return class_1269.field_5812;
            }

            // (hasHeldTicketで既にホールド済みなら上でreturnAdvancedTicketが呼ばれるのでここには来ない)
            TripSegment current = TripSegmentUtil.getCurrentSegment(nbt);
            if (current == null) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
                return class_1269.field_5812;
            }
            if (TripSegmentUtil.isLastSegment(nbt)) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.no_further_transfer"), false);
                return class_1269.field_5812;
            }
            String expectedFrom = current.getToStationName();
            if (!expectedFrom.equals(gate.getFromStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_transfer_station",
                        expectedFrom, gate.getFromStationName()), false);
                return class_1269.field_5812;
            }

            // 1枚だけホールドして UsedTicket を 1枚消費
            List<TripSegment> segs = TripSegmentUtil.getSegments(nbt);
            int idx = TripSegmentUtil.getSegmentIndex(nbt);
            TripSegment next = segs.get(idx + 1);
            if (!next.getFromStationName().equals(gate.getToStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_transfer_station",
                        next.getFromStationName(), gate.getToStationName()), false);
                return class_1269.field_5812;
            }

            gate.setHeldTicketNbt(nbt.method_10553());
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            openTicketGate(world, pos, state);
            return class_1269.field_5812;
        }

        // ── その他 ────────────────────────────────────────────
        playFailSound(world, pos);
        // An empty hand and a wrong item get different messages, but the same fail sound.
        if (mainHand.method_7960())
            player.method_7353(class_2561.method_43471("message.mjtm.no_ticket_in_mainhand"), false);
        else
            player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
        return class_1269.field_5812;
    }

    // ── ICカード (残高消費 + エントリ情報更新) ──
    private void handleIcTransfer(class_1937 world, class_2338 pos, class_2680 state,
                                   class_1657 player, class_1799 stack, TransferGateBlockEntity gate) {
        // The tag is created if missing, so a blank card reaches the entry-record check rather
        // than failing on null.
        class_2487 nbt = stack.method_7948();
        String seatToStation = nbt.method_10558("seat_to_station_name");
        // If the card's seat destination equals the gate's from station, the transfer is free. An
        // empty seat value never matches.
        boolean seatMatched = !seatToStation.isEmpty()
                && seatToStation.equals(gate.getFromStationName());

        String entryStation  = nbt.method_10558("entry_station");
        String entryLineId   = nbt.method_10558("entry_line_id");
        String entryPresetId = nbt.method_10558("entry_preset_id");
        int    balance       = nbt.method_10550("balance");

        // A card with neither a matching seat nor an entry station has no fare basis, so it is
        // refused with nothing changed.
        if (!seatMatched && entryStation.isEmpty()) {
            playFailSound(world, pos);
            player.method_7353(class_2561.method_43471("message.mjtm.no_entry_record"), false);
            return;
        }

        if (!seatMatched) {
            // The fare runs from the recorded entry station to this gate's from station on the
            // entry preset and line. For example, with a balance of 500 and a cost of 200 the card
            // keeps 300; with a balance of 150 it is refused and left unchanged.
            int cost = calcTransferCost(world, entryPresetId, entryLineId,
                    entryStation, gate.getFromStationName());
            if (balance < cost) {
                playFailSound(world, pos);
                player.method_7353(
                        class_2561.method_43469("message.mjtm.insufficient_balance", cost, balance), false);
                return;
            }
            nbt.method_10569("balance", balance - cost);
        }

        // Seat data is cleared and the entry record is rewritten to the gate's to-side, so later
        // fares start from the transfer's to station on the to line. The candidate list is
        // replaced with a single entry.
        IcGateBlock.clearSeatInfo(nbt);
        EntryLineEntry toEntry = new EntryLineEntry(
                gate.getToPresetId(), gate.getToLineId(), "", gate.getToStationName());
        class_2499 candidateList = new class_2499();
        candidateList.add(toEntry.toNbt());
        nbt.method_10566("entry_line_candidates", candidateList);
        nbt.method_10582("entry_station",   gate.getToStationName());
        nbt.method_10582("entry_line_id",   gate.getToLineId());
        nbt.method_10582("entry_preset_id", gate.getToPresetId());

        playSuccessSound(world, pos);
        openGate(world, pos, state);
        scheduleClose(world, pos);
    }

    private int calcTransferCost(class_1937 world, String presetId, String lineId,
                                  String fromStation, String toStation) {
        // Any missing piece returns a cost of 0, which makes the transfer free instead of failing.
        MinecraftServer server = world.method_8503();
        if (server == null) return 0;
        PresetData presetData = PresetData.get(server);
        TicketPreset preset = presetData.getPreset(presetId);
        if (preset == null) return 0;
        LineData line = preset.getLine(lineId);
        if (line == null) return 0;
        // Station names are resolved to ids through the line's sorted stations, taking the first
        // name match. A name that is not found becomes an empty id, which is caught below.
        String fromId = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(fromStation)).map(s -> s.getId())
                .findFirst().orElse("");
        String toId = line.getSortedStations().stream()
                .filter(s -> s.getName().equals(toStation)).map(s -> s.getId())
                .findFirst().orElse("");
        if (fromId.isEmpty() || toId.isEmpty()) return 0;
        return line.calcCost(fromId, toId);
    }

    // ── OtokuPass ─────────────────────────────────────────
    private void handleOtokuTransfer(class_1937 world, class_2338 pos, class_2680 state,
                                      class_1657 player, class_1799 stack, TransferGateBlockEntity gate) {
        // Unlike the IC card path, the tag is not created here, so a pass with no NBT is rejected.
        class_2487 nbt = stack.method_7969();
        if (nbt == null) {
            playFailSound(world, pos);
            player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
            return;
        }
        // Validity is checked before the lines, so an expired pass always gets the expiry message.
        if (!OtokuPassUtil.isValid(nbt)) {
            playFailSound(world, pos);
            player.method_7353(class_2561.method_43471("message.mjtm.pass_expired"), false);
            return;
        }
        String otokuPresetId  = nbt.method_10558("preset_id");
        List<String> otokuLineIds = OtokuPassUtil.readLineIds(nbt);

        // The pass's preset and line list must cover both the from line and the to line of the
        // gate. Covering only one side is refused.
        boolean fromOk = otokuPresetId.equals(gate.getFromPresetId())
                && otokuLineIds.contains(gate.getFromLineId());
        boolean toOk   = otokuPresetId.equals(gate.getToPresetId())
                && otokuLineIds.contains(gate.getToLineId());

        if (fromOk && toOk) {
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
        } else {
            playFailSound(world, pos);
            player.method_7353(
                    class_2561.method_43471("message.mjtm.invalid_otoku_pass_line"), false);
        }
    }

    // ── 保留中 Ticket を返却 ──────────────────────────────
    private void returnAdvancedTicket(class_1937 world, class_2338 pos, class_2680 state,
                                       class_1657 player, TransferGateBlockEntity gate) {
        // With no stored NBT the method does nothing, leaving the gate's state as it is.
        class_2487 heldNbt = gate.getHeldTicketNbt();
        if (heldNbt == null) return;
        class_2487 mutableNbt = heldNbt.method_10553();
        // The copy is moved on one segment, so the returned ticket's current leg is the onward
        // leg. It always comes back as a USED_TICKET, whichever ticket item was inserted.
        TripSegmentUtil.advanceSegment(mutableNbt);
        class_1799 newTicket = new class_1799(ModItems.USED_TICKET);
        newTicket.method_7980(mutableNbt);
        // If the ticket does not fit in the inventory, it is dropped at the player instead.
        if (!player.method_7270(newTicket)) player.method_7328(newTicket, false);
        // The held ticket is cleared before closing, so a later click cannot return it a second
        // time.
        gate.clearHeldTicket();
        closeGate(world, pos, state);
        TripSegment next = TripSegmentUtil.getCurrentSegment(mutableNbt);
        if (next != null) {
            player.method_7353(class_2561.method_43469("message.mjtm.transfer_next",
                    next.getFromStationName(), next.getToStationName()), false);
        }
    }

    private void openGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.OPEN));
    }
    private void openTicketGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.TICKET_HELD));
    }
    private void closeGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(STATE, GateState.CLOSED));
    }
    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Only OPEN is closed here. For example, if an EntryTicket opens the gate and a Ticket is
        // inserted before the tick fires, the state is TICKET_HELD and the pending tick leaves it
        // open.
        if (state.method_11654(STATE) == GateState.OPEN) closeGate(world, pos, state);
    }
    private void scheduleClose(class_1937 world, class_2338 pos) {
        // The delay is 60 ticks, or 3 seconds at 20 ticks per second. It is scheduled only when
        // the world is a server world.
        if (world instanceof class_3218 sw) sw.method_39280(pos, this, 60, class_1953.field_9314);
    }
    private void playSuccessSound(class_1937 world, class_2338 pos) {
        // A null player means the sound is sent to everyone nearby, including the player who
        // clicked. Volume is 2.0 and pitch is 1.0.
        world.method_8396(null, pos, ModSounds.GATE_SUCCESS, class_3419.field_15245, 2.0f, 1.0f);
    }
    private void playFailSound(class_1937 world, class_2338 pos) {
        world.method_8396(null, pos, ModSounds.GATE_FAIL, class_3419.field_15245, 2.0f, 1.0f);
    }
    /**
     * The block is drawn with its block model.
     */
    @Override public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
}
