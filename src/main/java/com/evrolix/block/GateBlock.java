/*
 * A train ticket gate block. When a player uses it on the server, it checks what is in their main
 * hand and opens or refuses. The block state carries facing, OPEN and the ENTER/EXIT type. A
 * GateBlockEntity supplies the gate's station name, preset id and line id, and holds a paper
 * ticket while one is inside. An IC card opens the gate, and a 60-tick scheduled tick closes it
 * again. A paper ticket is kept and the gate stays open until the next use returns it as a used
 * ticket. On exit, the IC fare comes from the gate's preset in PresetData.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.GateBlockEntity;
import com.evrolix.data.PresetData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;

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
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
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

public class GateBlock extends class_2237 {

    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * OPEN decides the collision shape. It is also what the scheduled tick checks before closing
     * the gate.
     */
    public static final class_2746 OPEN = class_2746.method_11825("open");

    /**
     * The lowercase names are the values written for the type property; for example, ENTER is
     * stored as "enter".
     */
    public enum GateType implements class_3542 {
        ENTER, EXIT;
        public String method_15434() { return name().toLowerCase(); }
    }

    /**
     * The constructor defaults this to ENTER. Placement sets EXIT for the gate_exit block, so each
     * gate block starts as the gate its name says.
     */
    public static final class_2754<GateType> TYPE = class_2754.method_11850("type", GateType.class);
    /**
     * Units are sixteenths of a block. The box is inset half a pixel on each side, and a height of
     * 24.0 makes it 1.5 blocks tall.
     */
    private static final class_265 CLOSED_SHAPE = class_2248.method_9541(0.5, 0.5, 0.5, 15.5, 24.0, 15.5);

    /**
     * The default state faces north, is closed and is an enter gate. Placement then overrides the
     * facing and the type.
     */
    public GateBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(OPEN, false)
                .method_11657(TYPE, GateType.ENTER));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The gate faces opposite to the placer's look direction, so its front points back at the
        // player who placed it.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153())
                .method_11657(TYPE, this == ModBlocks.GATE_EXIT ? GateType.EXIT : GateType.ENTER);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN, TYPE);
    }

    // 開いている間は当たり判定なし
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        if (state.method_11654(OPEN)) return class_259.method_1073();
        return CLOSED_SHAPE;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The outline stays the closed box even while open. A player can therefore still target
        // and click the gate while others walk through it.
        return CLOSED_SHAPE;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // On the client this only reports success. All checks and state changes happen on the
        // server.
        if (world.field_9236) return class_1269.field_5812;

        class_2586 be = world.method_8321(pos);
        // Returning PASS here, and for the wrench below, leaves the click unconsumed and the gate
        // untouched.
        if (!(be instanceof GateBlockEntity gate)) return class_1269.field_5811;

        class_1799 mainHand = player.method_6047();
        boolean isOpen = state.method_11654(OPEN);
        boolean isEnter = state.method_11654(TYPE) == GateType.ENTER;

        // レンチ：開閉しない
        if (mainHand.method_31574(ModItems.WRENCH)) {
            return class_1269.field_5811;
        }

        // 入場ゲート
        if (isEnter) {
            // isOpen matters only on the enter side, where an open gate may be holding a ticket.
            handleEnterGate(world, pos, state, player, mainHand, gate, isOpen);
        } else {
            // 出場ゲート
            handleExitGate(world, pos, state, player, mainHand, gate);
        }

        // Success is returned even after a failure sound, so every handled click is consumed.
        return class_1269.field_5812;
    }

    /**
     * The checks run in a fixed order. A held ticket is returned first, then an IC card is
     * checked, then a paper ticket, and anything else fails. For example, clicking an open gate
     * that holds a ticket while carrying an IC card only returns the ticket and records no IC
     * entry.
     */
    private void handleEnterGate(class_1937 world, class_2338 pos, class_2680 state,
                                 class_1657 player, class_1799 mainHand,
                                 GateBlockEntity gate, boolean isOpen) {
        // 開いていて切符を保持しているなら、使用済み切符を返して閉める
        if (isOpen && gate.hasHeldTicket()) {
            returnTicketAsUsed(world, pos, state, player, gate);
            return;
        }

        // ICカード：即時開閉・エントリー記録
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            // The card's tag is created if absent and edited in place on the stack. The entry
            // record therefore travels with that card.
            class_2487 nbt = mainHand.method_7948();
            // The station is stored by name, not id. The exit side and calcIcCost both match on
            // this name.
            nbt.method_10582("entry_station", gate.getStationName());
            // The exit gate accepts the card only if its own preset id equals this value.
            nbt.method_10582("entry_preset_id", gate.getPresetId());
            // The gate's line is recorded too, and a candidate list left by an IC gate is
            // dropped, so an IC exit gate charges from this entry.
            nbt.method_10582("entry_line_id", gate.getLineId());
            nbt.method_10551("entry_line_candidates");
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            // Nothing is held for an IC entry, so the scheduled tick closes the gate after 60
            // ticks.
            scheduleClose(world, pos);
            return;
        }

        // 切符：乗車駅チェック・保持
        if (mainHand.method_31574(ModItems.TICKET)) {
            // This tag may be null, unlike the IC branch's tag, which is created on demand. A
            // ticket with no tag is refused.
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }

            String fromStation = nbt.method_10558("from_station");
            if (!fromStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_entry_station", fromStation, gate.getStationName() + "）"), false);
                return;
            }

            // 保持
            gate.setHeldTicketNbt(nbt.method_10553());
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            return;
        }

        // An empty hand or any other item, including a used ticket, is refused at an enter gate.
        playFailSound(world, pos);
    }

    /**
     * An exit gate accepts an IC card with a matching entry record, or a used ticket for this
     * station. A paper ticket that was never put through an enter gate falls to the failure sound.
     */
    private void handleExitGate(class_1937 world, class_2338 pos, class_2680 state,
                                class_1657 player, class_1799 mainHand,
                                GateBlockEntity gate) {
        // ICカード：運賃精算・即時開閉
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            class_2487 nbt = mainHand.method_7948();
            String entryStation = nbt.method_10558("entry_station");
            String entryPresetId = nbt.method_10558("entry_preset_id");
            int balance = nbt.method_10550("balance");

            // Both conditions must pass. If a card entered at a gate of preset "A" taps an exit of
            // preset "B", it gets the no-entry message even though its entry station is set.
            if (entryStation.isEmpty() || !entryPresetId.equals(gate.getPresetId())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.no_entry_record"), false);
                return;
            }

            // 精算
            int cost = calcIcCost(world, gate, entryStation);
            // A missing balance reads as 0. For example, balance 150 against cost 200 fails, and
            // the message shows 200 and 150.
            if (balance < cost) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.insufficient_balance", cost, balance), false);
                return;
            }

            // The entry keys are cleared after charging. A second tap at an exit then fails the
            // empty-station check until the card passes an enter gate again.
            nbt.method_10569("balance", balance - cost);
            nbt.method_10551("entry_station");
            nbt.method_10551("entry_preset_id");
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        // 使用済み切符：行先チェック・消費
        if (mainHand.method_31574(ModItems.USED_TICKET)) {
            class_2487 nbt = mainHand.method_7969();
            if (nbt == null) { playFailSound(world, pos); return; }

            // The ticket must be for exactly this station by name, the same name the enter side
            // matched for from_station.
            String toStation = nbt.method_10558("to_station");
            if (!toStation.equals(gate.getStationName())) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469("message.mjtm.invalid_exit_station", toStation, gate.getStationName()), false);
                return;
            }

            // One used ticket is taken from the stack. Unlike the enter side, the ticket is not
            // kept, and the gate closes on the scheduled tick.
            mainHand.method_7934(1);
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        playFailSound(world, pos);
    }

    // 保持していた切符を使用済み切符としてプレイヤーに返し、ゲートを閉める
    private void returnTicketAsUsed(class_1937 world, class_2338 pos, class_2680 state,
                                     class_1657 player, GateBlockEntity gate) {
        class_2487 heldNbt = gate.getHeldTicketNbt();
        // With nothing stored, the method returns early. The gate is neither closed nor cleared.
        if (heldNbt == null) return;

        // NBTを引き継いだ使用済み切符を返す
        class_1799 usedTicket = new class_1799(ModItems.USED_TICKET);
        // The stack gets its own copy of the stored tag. Clearing the gate afterwards does not
        // touch the returned ticket.
        usedTicket.method_7980(heldNbt.method_10553());
        // If the inventory cannot take the ticket, it is dropped at the player instead, so it is
        // never lost.
        if (!player.method_7270(usedTicket)) player.method_7328(usedTicket, false);

        // The held ticket is cleared before closing. A held ticket would otherwise make the
        // scheduled tick keep the gate open.
        gate.clearHeldTicket();
        closeGate(world, pos, state);
    }

    /**
     * Station names are mapped to ids inside the gate's preset, and the preset prices the trip.
     * The result is 0 when there is no server, the preset is missing, or either name is absent
     * from the preset. For example, entry "A" with id a1 and gate station "B" with id b2 gives
     * calcCost("a1", "b2"). If two stations share a name, the first in sorted order is used.
     */
    private int calcIcCost(class_1937 world, GateBlockEntity gate, String entryStation) {
        MinecraftServer server = world.method_8503();
        if (server == null) return 0;
        PresetData presetData = PresetData.get(server);
        TicketPreset preset = presetData.getPreset(gate.getPresetId());
        if (preset == null) return 0;
        String fromId = preset.getSortedStations().stream()
            .filter(s -> s.getName().equals(entryStation))
            .map(s -> s.getId()).findFirst().orElse("");
        String toId = preset.getSortedStations().stream()
            .filter(s -> s.getName().equals(gate.getStationName()))
            .map(s -> s.getId()).findFirst().orElse("");
        if (fromId.isEmpty() || toId.isEmpty()) return 0;
        return preset.calcCost(fromId, toId);
    }

    private void openGate(class_1937 world, class_2338 pos, class_2680 state) {
        // The new state is built from the state passed into the click. Facing and type are kept
        // and only OPEN changes.
        world.method_8501(pos, state.method_11657(OPEN, true));
    }

    private void closeGate(class_1937 world, class_2338 pos, class_2680 state) {
        world.method_8501(pos, state.method_11657(OPEN, false));
    }

    private void scheduleClose(class_1937 world, class_2338 pos) {
        if (world instanceof class_3218 serverWorld) {
            // A delay of 60 ticks is three seconds at the usual 20 ticks per second. Each IC or
            // used-ticket pass schedules its own tick.
            serverWorld.method_39280(pos, this, 60, class_1953.field_9314);
        }
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // The close runs only if the gate is still open and holds no ticket, so a gate already
        // closed is left alone and a held ticket keeps it open until it is returned.
        if (state.method_11654(OPEN) && !(world.method_8321(pos) instanceof GateBlockEntity gate && gate.hasHeldTicket())) {
            closeGate(world, pos, state);
        }
    }

    private void playSuccessSound(class_1937 world, class_2338 pos) {
        // Passing no player sends the sound to everyone nearby, including the player who used the
        // gate. It plays at volume 2.0 and pitch 1.0.
        world.method_8396(null, pos, ModSounds.GATE_SUCCESS, class_3419.field_15245, 2.0f, 1.0f);
    }

    private void playFailSound(class_1937 world, class_2338 pos) {
        world.method_8396(null, pos, ModSounds.GATE_FAIL, class_3419.field_15245, 2.0f, 1.0f);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Overridden so the block returns the model render type and is drawn from its block model.
        return class_2464.field_11458;
    }
}
