/*
 * Builds the "mjtm" Brigadier command tree for issuing IC cards, issuing tickets priced from a
 * preset's line, running a test payment through CurrencyCalculator.pay, and topping up an IC card
 * balance or a smartphone coupon balance. The ticket branch chains presetName, ticketName,
 * fromStation and toStation, and each suggestion provider reads the arguments already parsed to
 * narrow the next list. Every lookup fetches PresetData from the source's method_9211 result and
 * matches names exactly, taking the first match. Handlers return 0 after reporting a failure key
 * and Command.SINGLE_SUCCESS once items or balances are changed.
 */
package com.evrolix.command;

import com.evrolix.currency.CurrencyCalculator;
import com.evrolix.data.LineData;
import com.evrolix.data.PresetData;
import com.evrolix.data.StationData;
import com.evrolix.data.TicketPreset;
import com.evrolix.data.TicketTypeData;
import com.evrolix.item.ModItems;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ModCommands {
    
    /**
     * Suggests every preset name wrapped in double quotes, because StringArgumentType.string()
     * only keeps a name containing spaces as a single argument when it is quoted.
     */
    private static CompletableFuture<Suggestions> suggestPresets(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        for (TicketPreset preset : data.getAllPresets()) {
            builder.suggest("\"" + preset.getName() + "\"");
        }
        return builder.buildFuture();
    }
    
    /**
     * Narrows ticket suggestions to the preset named by the already parsed presetName argument; if
     * no preset has that exact name, the suggestion list is left empty.
     */
    private static CompletableFuture<Suggestions> suggestTickets(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        String presetName = StringArgumentType.getString(ctx, "presetName");
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        
        TicketPreset preset = data.getAllPresets().stream()
                .filter(p -> p.getName().equals(presetName))
                .findFirst()
                .orElse(null);
        
        if (preset != null) {
            for (TicketTypeData ticket : preset.getTicketTypes()) {
                builder.suggest("\"" + ticket.getName() + "\"");
            }
        }
        return builder.buildFuture();
    }
    
    /**
     * Serves both fromStation and toStation, so both arguments get the same full station list of
     * the ticket's line. A missing preset, ticket or line at any step ends with an empty list
     * rather than an error.
     */
    private static CompletableFuture<Suggestions> suggestStations(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        String presetName = StringArgumentType.getString(ctx, "presetName");
        String ticketName = StringArgumentType.getString(ctx, "ticketName");
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        
        TicketPreset preset = data.getAllPresets().stream()
                .filter(p -> p.getName().equals(presetName))
                .findFirst()
                .orElse(null);
        
        if (preset == null) return builder.buildFuture();
        
        TicketTypeData ticket = preset.getTicketTypes().stream()
                .filter(t -> t.getName().equals(ticketName))
                .findFirst()
                .orElse(null);
        
        if (ticket == null) return builder.buildFuture();
        
        // Stations come from the line whose id is stored on the ticket type, not from any line the
        // player might name.
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) return builder.buildFuture();
        
        for (StationData station : line.getStations()) {
            builder.suggest("\"" + station.getName() + "\"");
        }
        return builder.buildFuture();
    }
    
    /**
     * Shared by the plain form, where count is fixed at 1, and the count form, whose argument is
     * at least 1. Each lookup failure reports its own key and returns 0 before any item is
     * created, so a failed call leaves the target's inventory untouched.
     */
    private static int giveTicket(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String presetName = StringArgumentType.getString(ctx, "presetName");
        String ticketName = StringArgumentType.getString(ctx, "ticketName");
        String fromStation = StringArgumentType.getString(ctx, "fromStation");
        String toStation = StringArgumentType.getString(ctx, "toStation");
        
        PresetData data = PresetData.get(ctx.getSource().method_9211());
        TicketPreset preset = data.getAllPresets().stream()
                .filter(p -> p.getName().equals(presetName))
                .findFirst()
                .orElse(null);
        
        if (preset == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.preset_not_found"));
            return 0;
        }
        
        TicketTypeData ticket = preset.getTicketTypes().stream()
                .filter(t -> t.getName().equals(ticketName))
                .findFirst()
                .orElse(null);
        
        if (ticket == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.ticket_not_found"));
            return 0;
        }
        
        LineData line = preset.getLine(ticket.getLineId());
        if (line == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.line_not_found"));
            return 0;
        }
        
        // Both stations are searched on the same line by exact name, and nothing here requires
        // them to differ.
        StationData from = line.getStations().stream()
                .filter(s -> s.getName().equals(fromStation))
                .findFirst()
                .orElse(null);
        
        StationData to = line.getStations().stream()
                .filter(s -> s.getName().equals(toStation))
                .findFirst()
                .orElse(null);
        
        // A single station_not_found message covers a missing start, a missing end, or both.
        if (from == null || to == null) {
            ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.station_not_found"));
            return 0;
        }
        
        // Base cost comes from line.calcCost between the two station ids and is then scaled by the
        // ticket multiplier with Math.round. For example, a base of 130 with multiplier 0.75 gives
        // 97.5, which rounds to 98.
        int normalFare = line.calcCost(from.getId(), to.getId());
        normalFare = (int) Math.round(normalFare * ticket.getMultiplier());
        
        int expressFare = 0;
        if (ticket.hasExpressFee()) {
            // The express fee is calculated from the unscaled base cost, so the ticket multiplier
            // has no effect on it. With a base of 130 and an express multiplier of 0.2, the fee is
            // 26.
            expressFare = (int) Math.round(line.calcCost(from.getId(), to.getId()) * ticket.getExpressFeeMultiplier());
        }
        
        int carFare = 0;
        
        // carFare stays 0, so the stored value is the fare plus the express fee; with the numbers
        // above, 98 + 26 = 124.
        int ticketValue = normalFare + expressFare + carFare;
        
        // Builds a separate stack for each ticket, each with its own compound, so count N gives N
        // individual ticket items carrying identical data.
        for (int i = 0; i < count; i++) {
            class_1799 stack = new class_1799(ModItems.TICKET);
            class_2487 nbt = stack.method_7948();
            nbt.method_10582("ticket_type_id", ticket.getId());
            nbt.method_10582("ticket_name", ticket.getName());
            nbt.method_10582("from_id", from.getId());
            nbt.method_10582("to_id", to.getId());
            nbt.method_10582("from_station", from.getName());
            nbt.method_10582("to_station", to.getName());
            // ticket_value already includes the express fee. The separate train_name and
            // express_fee entries are written only for ticket types with an express fee, so code
            // reading them has to handle tickets that lack those keys.
            nbt.method_10569("ticket_value", ticketValue);
            if (ticket.hasExpressFee()) {
                nbt.method_10582("train_name", ticket.getTrainName());
                nbt.method_10569("express_fee", expressFare);
            }
            // When method_7270 reports false, the same stack is passed to method_7328, so the
            // ticket is still handed over rather than discarded.
            if (!target.method_7270(stack)) target.method_7328(stack, false);
        }
        
        // The feedback reports the requested count, not how many stacks went through method_7270
        // as opposed to method_7328.
        ctx.getSource().method_9226(() -> 
            class_2561.method_43469("command.mjtm.ticket_given", target.method_5477(), count), true);
        
        return Command.SINGLE_SUCCESS;
    }
    
    /**
     * The root node requires method_9259(1) for every subcommand, and test_pay adds its own
     * method_9259(2) check on top of that. add balance works on the executing player from
     * method_9207, while the other branches take a player argument.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("mjtm")
            .requires(source -> source.method_9259(1))
            .then(class_2170.method_9247("give")
                .then(class_2170.method_9247("ic")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("balance", IntegerArgumentType.integer(0))
                            .executes(ctx -> {
                                class_3222 target = class_2186.method_9315(ctx, "player");
                                // IntegerArgumentType.integer(0) allows a card to be issued with
                                // balance 0 but rejects negative values at parse time.
                                int balance = IntegerArgumentType.getInteger(ctx, "balance");
                                
                                class_1799 card = new class_1799(ModItems.IC_CARD);
                                class_2487 nbt = card.method_7948();
                                // Written under the same "balance" key that add balance later
                                // reads and increments.
                                nbt.method_10569("balance", balance);
                                
                                if (!target.method_7270(card)) target.method_7328(card, false);
                                
                                ctx.getSource().method_9226(() -> 
                                    class_2561.method_43469("command.mjtm.ic_given", target.method_5477(), balance), true);
                                return Command.SINGLE_SUCCESS;
                            })
                        )
                    )
                )
                .then(class_2170.method_9247("ticket")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("presetName", StringArgumentType.string())
                            .suggests(ModCommands::suggestPresets)
                            .then(class_2170.method_9244("ticketName", StringArgumentType.string())
                                .suggests(ModCommands::suggestTickets)
                                .then(class_2170.method_9244("fromStation", StringArgumentType.string())
                                    .suggests(ModCommands::suggestStations)
                                    .then(class_2170.method_9244("toStation", StringArgumentType.string())
                                        .suggests(ModCommands::suggestStations)
                                        .executes(ctx -> giveTicket(ctx, 1))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                            .executes(ctx -> giveTicket(ctx, IntegerArgumentType.getInteger(ctx, "count")))
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            )
            .then(class_2170.method_9247("test_pay")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            class_3222 target = class_2186.method_9315(ctx, "player");
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");

                            // Runs a real payment, so on success the target's inventory really
                            // loses the consumed items and receives the change items.
                            CurrencyCalculator.PaymentResult result = CurrencyCalculator.pay(target, amount);
                            if (!result.success()) {
                                // The failure reason is used exactly as CurrencyCalculator built
                                // it, for example the insufficient message that carries the
                                // available total and the requested amount.
                                ctx.getSource().method_9213(result.failureReason());
                                return 0;
                            }

                            // With denominations {1,5,10} and a request of 27 paid with three 10s,
                            // this reports requested 27, paid 30 and change 3.
                            ctx.getSource().method_9226(() -> class_2561.method_43469(
                                "text.mjtm.currency.success.summary",
                                result.requestedAmount(),
                                result.paidAmount(),
                                result.changeAmount()
                            ), true);

                            // The maps are printed with toString, keyed by denomination value and
                            // mapped to item count (for example {10=3}). Their entry order follows
                            // HashMap and is not sorted.
                            if (!result.consumedDenominations().isEmpty()) {
                                ctx.getSource().method_9226(() -> class_2561.method_43469(
                                    "text.mjtm.currency.success.consumed",
                                    result.consumedDenominations().toString()
                                ), true);
                            }

                            if (!result.changeDenominations().isEmpty()) {
                                ctx.getSource().method_9226(() -> class_2561.method_43469(
                                    "text.mjtm.currency.success.change",
                                    result.changeDenominations().toString()
                                ), true);
                            }

                            return Command.SINGLE_SUCCESS;
                        })
                    )
                )
            )
            .then(class_2170.method_9247("add")
                .then(class_2170.method_9247("balance")
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            
                            class_1799 card = null;
                            // Only the first IC card found in the field_7547 list is topped up;
                            // any other cards the player holds are left unchanged.
                            for (class_1799 stack : player.method_31548().field_7547) {
                                if (stack.method_31574(ModItems.IC_CARD)) {
                                    card = stack;
                                    break;
                                }
                            }
                            
                            if (card == null) {
                                ctx.getSource().method_9213(class_2561.method_43471("command.mjtm.no_ic_card"));
                                return 0;
                            }
                            
                            class_2487 nbt = card.method_7948();
                            // Reads the stored balance and adds the amount to it, for example 150
                            // + 50 stored as 200. The amount is at least 1 because of integer(1).
                            int current = nbt.method_10550("balance");
                            nbt.method_10569("balance", current + amount);
                            
                            ctx.getSource().method_9226(() -> 
                                class_2561.method_43469("command.mjtm.balance_added", amount, current + amount), false);
                            return Command.SINGLE_SUCCESS;
                        })
                    )
                )
                .then(class_2170.method_9247("coupon")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                            .executes(ctx -> {
                                class_3222 target = class_2186.method_9315(ctx, "player");
                                int amount = IntegerArgumentType.getInteger(ctx, "amount");

                                boolean found = false;
                                // Credits only the first SMARTPHONE stack in the target's
                                // field_7547 list, and the break stops the scan so a second phone
                                // is never credited.
                                for (class_1799 stack : target.method_31548().field_7547) {
                                    if (!stack.method_31574(ModItems.SMARTPHONE)) continue;

                                    class_2487 nbt = stack.method_7948();
                                    int current = nbt.method_10550("coupon_balance");
                                    nbt.method_10569("coupon_balance", current + amount);
                                    found = true;
                                    break;
                                }

                                if (!found) {
                                    // Unlike the IC top-up failure, this message includes the
                                    // target's name, because the target may not be the person who
                                    // ran the command.
                                    ctx.getSource().method_9213(class_2561.method_43469("command.mjtm.no_smartphone", target.method_5477()));
                                    return 0;
                                }

                                ctx.getSource().method_9226(
                                    () -> class_2561.method_43469("command.mjtm.coupon_given", target.method_5477(), amount),
                                    true
                                );
                                return Command.SINGLE_SUCCESS;
                            })
                        )
                    )
                )
            )
        );
    }
}
