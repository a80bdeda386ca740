/*
 * Implements an IC card ticket gate block. Its TYPE property decides whether a touch acts as an
 * entry or an exit. Both paths read and write the NBT of the card in the player's main hand. An
 * entry touch stores this gate's resolved entry-line candidates on the card. An exit touch either
 * accepts a seat ticket for this station or prices the trip with IcFareResolver, then deducts the
 * fare and clears the entry record. Each success sets STATE to OPEN and schedules a block tick 60
 * ticks later that sets it back to CLOSED, and the collision shape follows STATE.
 */
package com.evrolix.block;

import com.evrolix.ModSounds;
import com.evrolix.block.entity.IcGateBlockEntity;
import com.evrolix.data.EntryLineEntry;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.item.ModItems;
import com.evrolix.util.IcFareResolver;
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

/**
 * The block entity supplies the station name and configured lines, while the four state properties
 * below hold per-gate flags.
 */
public class IcGateBlock extends class_2237 {
    /**
     * Codec built from the settings constructor; method_53969 returns it.
     */
    public static final MapCodec<IcGateBlock> CODEC = method_54094(IcGateBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    /**
     * Horizontal facing, set at placement so the gate faces the placing player.
     */
    public static final class_2753 FACING = class_2741.field_12481;

    /**
     * Serialized through method_15434 as the lowercase enum names, "closed" and "open".
     */
    public enum GateState implements class_3542 {
        CLOSED,
        OPEN;

        @Override
        public String method_15434() {
            return this.name().toLowerCase();
        }
    }

    public static final class_2754<GateState> STATE = class_2754.method_11850("state", GateState.class);

    public enum GateType implements class_3542 {
        ENTER,
        EXIT;

        @Override
        public String method_15434() {
            return this.name().toLowerCase();
        }
    }

    /**
     * Chooses between handleEnterGate and handleExitGate in the interaction handler; the
     * constructor defaults it to ENTER.
     */
    public static final class_2754<GateType> TYPE = class_2754.method_11850("type", GateType.class);

    /**
     * When true, an exit touch also needs at least one card candidate that shares both presetId
     * and lineId with this gate's resolved lines, checked before any fare is computed.
     */
    public static final class_2746 REQUIRE_EXACT_MATCH = class_2746.method_11825("require_exact_match");

    // 閉じた状態の判定
    private static final class_265 CLOSED_SHAPE = class_2248.method_9541(0.5, 0.5, 0.5, 15.5, 24.0, 15.5);

    /**
     * Default state is facing north, closed, entry type and exact matching off; placement changes
     * only FACING.
     */
    public IcGateBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(STATE, GateState.CLOSED)
                .method_11657(TYPE, GateType.ENTER)
                .method_11657(REQUIRE_EXACT_MATCH, false));
    }

    /**
     * Each placed gate gets its own IcGateBlockEntity, which the interaction handler looks up for
     * the station name and entry lines.
     */
    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new IcGateBlockEntity(pos, state);
    }

    /**
     * Takes the opposite of the placer's horizontal facing, so the gate front points back at the
     * player; the other properties keep their defaults.
     */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    /**
     * All four properties must be registered here, because setting an unregistered property with
     * method_11657 throws.
     */
    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, STATE, TYPE, REQUIRE_EXACT_MATCH);
    }

    /**
     * Collision shape is empty unless the gate is CLOSED, so players pass through only during the
     * open period. CLOSED_SHAPE is measured in sixteenths of a block: 0.5 to 15.5 wide and 24
     * tall, which is 1.5 blocks and reaches half a block above the block space.
     */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        if (state.method_11654(STATE) != GateState.CLOSED) {
            return class_259.method_1073();
        }
        return CLOSED_SHAPE;
    }

    /**
     * The outline stays CLOSED_SHAPE in both states, so the gate can still be targeted and clicked
     * while it is open.
     */
    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return CLOSED_SHAPE;
    }

    /**
     * Card changes happen only on the server, and the client side just reports success. The stack
     * checked is always the main hand, whatever the hand argument is.
     */
    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        class_2586 be = world.method_8321(pos);
        // A missing block entity, or one of another type, gives a pass result and nothing happens.
        if (!(be instanceof IcGateBlockEntity gate)) return class_1269.field_5811;

        class_1799 mainHand = player.method_6047();
        boolean isEnter = state.method_11654(TYPE) == GateType.ENTER;

        // レンチの場合はここでは処理しない
        if (mainHand.method_31574(ModItems.WRENCH)) {
            return class_1269.field_5811;
        }

        // 改札機（入場・出場）の処理
        if (isEnter) {
            handleEnterGate(world, pos, state, player, mainHand, gate);
        } else {
            handleExitGate(world, pos, state, player, mainHand, gate);
        }

        // Success is returned for every handled touch, rejections included, because rejections are
        // reported by sound and chat message.
        return class_1269.field_5812;
    }

    /**
     * Checks run in this order: no configured lines fails, then an IC card with no entry record is
     * admitted, then a card that has already entered fails. Any other item fails, with a message
     * that tells an empty hand apart from a wrong item. Because configuration is checked first, an
     * unconfigured gate refuses even a valid card.
     */
    private void handleEnterGate(class_1937 world, class_2338 pos, class_2680 state, class_1657 player, class_1799 mainHand, IcGateBlockEntity gate) {
        List<EntryLineEntry> candidates = gate.resolveEffectiveEntryLines();
        if (candidates.isEmpty()) {
            playFailSound(world, pos);
            player.method_7353(class_2561.method_43471("message.mjtm.gate_not_configured"), false);
            return;
        }

        if (mainHand.method_31574(ModItems.IC_CARD)) {
            // method_7948 creates the card tag if it is absent, so the writes below stay on the
            // held stack.
            class_2487 nbt = mainHand.method_7948();

            // 既に入場済みかチェック
            String entryStation = nbt.method_10558("entry_station");
            // A missing key reads as an empty string, so a fresh card passes; a card that still
            // holds entry_station must exit before it can enter again.
            if (!entryStation.isEmpty()) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.already_entered"), false);
                return;
            }

            // 入場路線候補リストをICカードに書き込む
            writeIcEntryCandidates(nbt, candidates);

            // 先頭候補を entry_* キーにも書き込む
            EntryLineEntry first = candidates.get(0);
            // The entry_* keys copy only the first candidate. Example: candidates [station A on
            // L1, station A on L2] put L1 in entry_line_id, and both stay in entry_line_candidates
            // for exit pricing.
            nbt.method_10582("entry_station", first.stationName());
            nbt.method_10582("entry_line_id", first.lineId());
            nbt.method_10582("entry_preset_id", first.presetId());

            // On success the sound plays, then STATE is set to OPEN, then the close is scheduled
            // 60 ticks later.
            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        // ICカード以外
        playFailSound(world, pos);
        if (mainHand.method_7960()) {
            player.method_7353(class_2561.method_43471("message.mjtm.ic_card_required"), false);
        } else {
            player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
        }
    }

    /**
     * 入場処理成功時にICカードNBTへ入場路線候補リストを上書き書き込みする。
     * 候補は ICカードNBTキー entry_line_candidates に保持され、出場時の精算で参照される。
     */
    private void writeIcEntryCandidates(class_2487 nbt, List<EntryLineEntry> candidates) {
        // A fresh list replaces any earlier candidates rather than merging with them. Candidate
        // order is kept, so index 0 still matches the entry_* keys.
        class_2499 list = new class_2499();
        for (EntryLineEntry c : candidates) {
            list.add(c.toNbt());
        }
        nbt.method_10566("entry_line_candidates", list);
    }

    /**
     * Checks run in this order: seat ticket for this station, entry record, optional exact line
     * match, direct fare, fare with transfers, then balance. Each failing check returns with the
     * card unchanged, and only the two success paths edit it.
     */
    private void handleExitGate(class_1937 world, class_2338 pos, class_2680 state, class_1657 player, class_1799 mainHand, IcGateBlockEntity gate) {
        boolean exact = state.method_11654(REQUIRE_EXACT_MATCH);

        // ICカードの場合
        if (mainHand.method_31574(ModItems.IC_CARD)) {
            class_2487 nbt = mainHand.method_7948();

            // 乗車券確認: 乗車券の到着駅 (seat_to_station_name) と改札機の駅名が一致する場合
            String seatToStation = nbt.method_10558("seat_to_station_name");
            // A seat ticket whose arrival name equals this gate's station opens the gate with no
            // balance deducted and also clears the entry record. An empty name never matches.
            // Example: seat_to_station_name "X" at station "X" gives a free exit.
            if (!seatToStation.isEmpty() && seatToStation.equals(gate.getStationName())) {
                clearSeatInfo(nbt);
                // 入場情報をクリア
                nbt.method_10551("entry_station");
                nbt.method_10551("entry_line_id");
                nbt.method_10551("entry_preset_id");
                nbt.method_10551("entry_line_candidates");

                playSuccessSound(world, pos);
                openGate(world, pos, state);
                scheduleClose(world, pos);
                return;
            }

            // 入場記録による精算
            String entryStation = nbt.method_10558("entry_station");
            // A missing balance reads as 0, so such a card fails any positive fare.
            int balance = nbt.method_10550("balance");

            // 入場記録なし
            if (entryStation.isEmpty()) {
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43471("message.mjtm.no_entry_record"), false);
                return;
            }

            MinecraftServer server = world.method_8503();

            // ICカードNBTから入場路線候補を取得
            List<EntryLineEntry> entryCandidates = IcFareResolver.readEntryCandidates(nbt);

            // Exact mode passes when any card candidate and any gate candidate share both ids, and
            // an empty list on either side fails. Example: card {(P1,L1),(P1,L2)} against gate
            // {(P1,L2)} passes.
            if (exact) {
                // 厳密一致: 出場改札機の候補と入場ICカード候補の presetId+lineId がいずれか一致する場合のみ許可
                List<EntryLineEntry> exitCandidates = gate.resolveEffectiveEntryLines();
                boolean exactMatch = entryCandidates.stream().anyMatch(entryC ->
                        exitCandidates.stream().anyMatch(exitC ->
                                exitC.presetId().equals(entryC.presetId()) && exitC.lineId().equals(entryC.lineId())));

                if (!exactMatch) {
                    playFailSound(world, pos);
                    player.method_7353(class_2561.method_43471("message.mjtm.invalid_exit_exact_match"), false);
                    return;
                }
            }

            // 直通経路で最安運賃を求める
            IcFareResolver.Result resolved = IcFareResolver.resolveCheapestFare(
                    server, entryCandidates, gate.getStationName());
            // A null direct result falls back to routes with transfers, and the exit is refused
            // only when both are null.
            if (resolved == null) {
                // 直通経路不可: 乗換を含む経路で最安値を探す
                resolved = IcFareResolver.resolveCheapestRouteWithTransfers(
                        server, entryCandidates, gate.getStationName());
            }
            if (resolved == null) {
                // The refusal message names the first stored candidate's line, or "?" when the
                // card has no candidates or the preset or line cannot be found.
                playFailSound(world, pos);
                // メッセージ用に先頭候補の路線名と駅名を使用
                String fallbackLineName = entryCandidates.isEmpty() ? "?"
                        : resolveLineName(world, entryCandidates.get(0).presetId(), entryCandidates.get(0).lineId());
                player.method_7353(class_2561.method_43469(
                        "message.mjtm.no_matching_exit_station",
                        fallbackLineName, gate.getStationName()), false);
                return;
            }

            int cost = resolved.cost();

            // 残高不足
            if (balance < cost) {
                // A balance equal to the fare is enough. Example: balance 200 and cost 200 leave
                // 0, while balance 190 is refused with both numbers in the message.
                playFailSound(world, pos);
                player.method_7353(class_2561.method_43469(
                        "message.mjtm.insufficient_balance", cost, balance), false);
                return;
            }

            // 残高減算成功
            nbt.method_10569("balance", balance - cost);

            // 出場成功後、ICカードNBTから入場情報を削除
            nbt.method_10551("entry_station");
            // The entry keys are removed only after the deduction, which lets the card pass an
            // entry gate again.
            nbt.method_10551("entry_line_id");
            nbt.method_10551("entry_preset_id");
            nbt.method_10551("entry_line_candidates");
            // Clearing the seat fields as well means a leftover ticket cannot later give a free
            // exit at its arrival station.
            clearSeatInfo(nbt);

            playSuccessSound(world, pos);
            openGate(world, pos, state);
            scheduleClose(world, pos);
            return;
        }

        // ICカード以外
        playFailSound(world, pos);
        if (mainHand.method_7960()) {
            player.method_7353(class_2561.method_43471("message.mjtm.ic_card_required"), false);
        } else {
            player.method_7353(class_2561.method_43471("message.mjtm.invalid_item_for_gate"), false);
        }
    }

    /** 乗車券の情報をNBTから削除します。 */
    static void clearSeatInfo(class_2487 nbt) {
        // Removing an absent key has no effect, so this works on cards without a ticket.
        nbt.method_10551("seat_ticket_type_id");
        nbt.method_10551("seat_to_station_id");
        nbt.method_10551("seat_to_station_name");
        nbt.method_10551("seat_reserved");
        nbt.method_10551("seat_car_name");
        nbt.method_10551("seat_car_number");
    }

    /** 入場路線上の入場駅から出場駅までの運賃を計算する。求められない場合は null。 */
    @Nullable
    private Integer calcIcCostByEntryLine(class_1937 world, String entryPresetId, String entryLineId,
            String entryStation, String exitStationName) {
        // Looks up the preset and then the line, and returns null at the first missing link. Names
        // are mapped to ids by the first match in the line's sorted stations, and a cost is
        // computed only when both names resolve. Example: entry "A" and exit "C" on the line give
        // line.calcCost(idA, idC).
        MinecraftServer server = world.method_8503();
        if (server == null) return null;
        PresetData presetData = PresetData.get(server);
        TicketPreset preset = presetData.getPreset(entryPresetId);
        if (preset == null) return null;
        LineData line = preset.getLine(entryLineId);
        if (line == null) return null;
        String fromId = line.getSortedStations().stream().filter(s -> s.getName().equals(entryStation))
                .map(StationData::getId).findFirst().orElse("");
        String toId = line.getSortedStations().stream().filter(s -> s.getName().equals(exitStationName))
                .map(StationData::getId).findFirst().orElse("");
        if (!fromId.isEmpty() && !toId.isEmpty()) {
            return line.calcCost(fromId, toId);
        }
        return null;
    }

    /** Presetから路線名を取得する。 */
    private String resolveLineName(class_1937 world, String presetId, String lineId) {
        // A missing server, preset or line each yields "?", so the chat message never carries
        // null.
        MinecraftServer server = world.method_8503();
        if (server == null) return "?";
        TicketPreset preset = PresetData.get(server).getPreset(presetId);
        if (preset == null) return "?";
        LineData line = preset.getLine(lineId);
        return line != null ? line.getName() : "?";
    }

    /** ゲートを開くメソッド。 */
    private void openGate(class_1937 world, class_2338 pos, class_2680 state) {
        // Derives the new state from the one passed to the handler, so FACING, TYPE and
        // REQUIRE_EXACT_MATCH are kept.
        world.method_8501(pos, state.method_11657(STATE, GateState.OPEN));
    }

    /** ゲートを閉じるメソッド。 */
    private void closeGate(class_1937 world, class_2338 pos, class_2680 state) {
        // Uses the state passed to the scheduled tick, so properties changed while the gate was
        // open are kept.
        world.method_8501(pos, state.method_11657(STATE, GateState.CLOSED));
    }

    /** ゲートを自動クローズするメソッド。開いてから60tick後に閉じるように設定しています。 */
    private void scheduleClose(class_1937 world, class_2338 pos) {
        // Only server worlds can schedule the tick, and the handler has already returned on the
        // client.
        if (world instanceof class_3218 serverWorld) {
            serverWorld.method_39280(pos, this, 60, class_1953.field_9314);
        }
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Only an OPEN gate is closed, so a tick that reaches an already closed gate does nothing.
        if (state.method_11654(STATE) == GateState.OPEN) {
            closeGate(world, pos, state);
        }
    }

    /**
     * Both sounds play in the block sound category at volume 2.0 and pitch 1.0.
     */
    private void playSuccessSound(class_1937 world, class_2338 pos) {
        // プレイヤー null で周囲の全プレイヤーに聞こえるように再生
        world.method_8396(null, pos, ModSounds.GATE_SUCCESS, class_3419.field_15245, 2.0f, 1.0f);
    }

    private void playFailSound(class_1937 world, class_2338 pos) {
        world.method_8396(null, pos, ModSounds.GATE_FAIL, class_3419.field_15245, 2.0f, 1.0f);
    }

    /**
     * Draws the block with its regular block model.
     */
    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }
}
