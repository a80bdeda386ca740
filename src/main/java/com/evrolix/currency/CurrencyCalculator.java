/*
 * Pays and refunds amounts in an item-based currency whose denomination values and item ids come
 * from the world's CurrencyWorldState config. sortCurrency turns that config into two parallel
 * arrays in ascending value order, and pay, refund and buildGreedyDenominations index both arrays
 * by the same position. pay counts the player's holdings, picks coins greedily, overpays if
 * needed, and checks that exact change can be built before it removes or gives anything. refund
 * only creates coins. Outcomes are returned as records, with a translatable reason on failure.
 */
package com.evrolix.currency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class CurrencyCalculator {
    private CurrencyCalculator() {}

    /**
     * Index i of denominations and items describes the same config slot. Values are ascending, and
     * an items entry is null when its id could not be resolved.
     */
    public record SortedCurrency(int[] denominations, class_1792[] items) {
    }

    /**
     * Sorts a copy, so config.slots keeps its order. List.sort is stable, so slots with equal
     * values keep their config order, and indexOfDenomination will then return the first of them.
     */
    public static SortedCurrency sortCurrency(CurrencyWorldState.CurrencyConfig config) {
        List<CurrencySlot> sorted = new ArrayList<>(config.slots);
        sorted.sort(Comparator.comparingInt(CurrencySlot::value));
        int[] denominations = new int[sorted.size()];
        class_1792[] items = new class_1792[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            denominations[i] = sorted.get(i).value();
            items[i] = resolveItem(sorted.get(i).itemId());
        }
        return new SortedCurrency(denominations, items);
    }

    /**
     * Both maps are keyed by denomination value and hold item counts. failure() sets all amounts
     * to zero and uses empty immutable maps.
     */
    public record PaymentResult(
        boolean success,
        int requestedAmount,
        int paidAmount,
        int changeAmount,
        Map<Integer, Integer> consumedDenominations,
        Map<Integer, Integer> changeDenominations,
        class_2561 failureReason
    ) {
        public static PaymentResult failure(class_2561 reason) {
            return new PaymentResult(false, 0, 0, 0, Map.of(), Map.of(), reason);
        }
    }

    public record RefundResult(
        boolean success,
        int requestedAmount,
        int refundAmount,
        Map<Integer, Integer> refundDenominations,
        class_2561 failureReason
    ) {
        public static RefundResult failure(int requestedAmount, class_2561 reason) {
            return new RefundResult(false, requestedAmount, 0, Map.of(), reason);
        }
    }

    /**
     * The world config is loaded before amount validation, so even a rejected negative amount
     * still loads it.
     */
    public static PaymentResult pay(class_1657 player, int requestedAmount) {
        if (!(player instanceof class_3222 serverPlayer)) {
            // 仅处理服务端玩家，以访问世界货币配置和物品栈。
            return PaymentResult.failure(class_2561.method_43471("text.mjtm.currency.error.cannot_construct"));
        }

        CurrencyWorldState.CurrencyConfig config = CurrencyWorldState.get(serverPlayer.method_51469()).getConfig();
        SortedCurrency currency = sortCurrency(config);
        int[] denominations = currency.denominations();
        class_1792[] resolvedItems = currency.items();

        if (requestedAmount < 0) {
            return PaymentResult.failure(class_2561.method_43471("text.mjtm.currency.error.negative"));
        }
        if (requestedAmount == 0) {
            return new PaymentResult(true, 0, 0, 0, Map.of(), Map.of(), null);
        }

        // 步骤 1：统计玩家在每个币种上拥有的库存数量，使用 ITEM ID 精确统计。
        int[] available = new int[denominations.length];
        // A denomination whose item did not resolve counts as zero held, so it can never be chosen
        // to pay.
        for (int i = 0; i < denominations.length; i++) {
            class_1792 item = resolvedItems[i];
            if (item == null) {
                available[i] = 0;
            } else {
                available[i] = countItem(player.method_31548(), item);
            }
        }

        // 步骤 2：判定总可用面值是否足以覆盖 goal。
        long totalAvailableValue = 0;
        for (int i = 0; i < denominations.length; i++) {
            // The value is multiplied as a long so large stacks of high denominations cannot
            // overflow the total.
            totalAvailableValue += (long) denominations[i] * available[i];
        }
        if (totalAvailableValue < requestedAmount) {
            return PaymentResult.failure(class_2561.method_43469("text.mjtm.currency.error.insufficient", totalAvailableValue, requestedAmount));
        }

        // 步骤 3：贪心拆分目标金额，优先使用最大面值。
        int[] toConsume = new int[denominations.length];
        int remaining = requestedAmount;
        // Greedy pass from the largest denomination, capped by holdings. With {1,5,10}, holdings
        // {0,1,3} and a request of 27, it takes two 10s (remaining 7), then one 5 (remaining 2),
        // then no 1s because none are held.
        for (int i = denominations.length - 1; i >= 0; i--) {
            int denom = denominations[i];
            int useCount = Math.min(available[i], remaining / denom);
            toConsume[i] = useCount;
            remaining -= useCount * denom;
        }

        // 步骤 4：若仍有 remaining 且仍有库存，优先使用 ≥ remaining 的最小面额。
        if (remaining > 0) {
            boolean added = false;
            // In the example above, the first denomination with a spare coin worth at least 2 is
            // the third 10, so the total paid becomes 35 and the change needed is 8.
            for (int i = 0; i < denominations.length; i++) {
                int denom = denominations[i];
                int alreadyUsed = toConsume[i];
                if (available[i] - alreadyUsed > 0 && denom >= remaining) {
                    toConsume[i]++;
                    remaining = 0;
                    added = true;
                    break;
                }
            }

            // 步骤 5：若仍无法覆盖 remaining，则使用能覆盖最多 remaining 的面额，其次考虑较小面额。
            if (!added) {
                for (int i = denominations.length - 1; i >= 0 && remaining > 0; i--) {
                    int denom = denominations[i];
                    int spare = available[i] - toConsume[i];
                    if (spare > 0) {
                        // Takes up to the number of coins needed to cover what is left, rounded up
                        // and capped by the spare count, working down from the largest
                        // denomination.
                        int extra = Math.min(spare, (int) Math.ceil((double) remaining / denom));
                        if (extra > 0) {
                            toConsume[i] += extra;
                            remaining -= extra * denom;
                        }
                    }
                }

                // Clearing remaining does not hide a shortfall: step 6 recomputes the paid total
                // from toConsume and fails if it falls short.
                if (remaining > 0) { // 无法完成支付，视为失败
                    remaining = 0;
                }
            }
        }

        // 步骤 6：校验能否构造出至少 goal 的金额。
        long paidAmount = 0;
        for (int i = 0; i < denominations.length; i++) {
            // Every selection step is capped by the spare count, so toConsume[i] never exceeds
            // available[i], and removeItem below is never asked for more than the player holds.
            paidAmount += (long) denominations[i] * toConsume[i];
        }
        if (paidAmount < requestedAmount) {
            return PaymentResult.failure(class_2561.method_43471("text.mjtm.currency.error.cannot_construct"));
        }

        // 步骤 7：计算找零金额并使用同样的贪心法选择面值。
        int changeAmount = (int) (paidAmount - requestedAmount);
        // Change uses only denominations with a resolved item. The map rounds up when the exact
        // change cannot be built (with {5,10}, change of 7 becomes {5=2}), which would hand back
        // more than is owed, so only change worth exactly changeAmount is accepted. At this point
        // nothing has been removed yet.
        Map<Integer, Integer> changeMap = buildGreedyDenominations(denominations, resolvedItems, changeAmount);
        // In the example, change of 8 becomes {5=1, 1=3}, worth exactly 8, so the payment goes
        // ahead. If no item resolves for the 1, the fallback gives {5=2}, worth 10, and the
        // payment is rejected here.
        long changeValue = 0;
        for (Map.Entry<Integer, Integer> entry : changeMap.entrySet()) {
            changeValue += (long) entry.getKey() * entry.getValue();
        }
        if (changeValue != changeAmount) {
            return PaymentResult.failure(class_2561.method_43471("text.mjtm.currency.error.cannot_construct"));
        }

        // 步骤 8：从玩家背包中消耗所选面额，并保存消费记录。
        Map<Integer, Integer> consumedMap = new HashMap<>();
        // Items are removed only after every check has passed, so any failure return above leaves
        // the inventory exactly as it was.
        for (int i = 0; i < denominations.length; i++) {
            if (toConsume[i] > 0) {
                class_1792 item = resolvedItems[i];

                removeItem(player.method_31548(), item, toConsume[i]);
                consumedMap.put(denominations[i], toConsume[i]);
            }
        }

        // 步骤 9：按所需的找零面额将面值物品发放回玩家。
        for (var entry : changeMap.entrySet()) {
            int denom = entry.getKey();
            int count = entry.getValue();
            int slotIndex = indexOfDenomination(denominations, denom);
            // Change is matched back to an item by value through indexOfDenomination, and the null
            // check skips any value without a resolved item.
            class_1792 item = slotIndex >= 0 ? resolvedItems[slotIndex] : null;
            if (item == null) continue;

            giveItem(player, item, count);
        }

        return new PaymentResult(true, requestedAmount, (int) paidAmount, changeAmount, consumedMap, changeMap, null);
    }

    /**
     * Only gives coins and never removes any. Unlike pay, it accepts the rounded-up result from
     * buildGreedyDenominations: with {5,10} and a request of 7 it gives {5=2} and reports a
     * refundAmount of 10.
     */
    public static RefundResult refund(class_1657 player, int requestedAmount) {
        if (!(player instanceof class_3222 serverPlayer)) {
            return RefundResult.failure(
                requestedAmount,
                class_2561.method_43471("text.mjtm.currency.error.cannot_construct")
            );
        }

        if (requestedAmount < 0) {
            return RefundResult.failure(
                requestedAmount,
                class_2561.method_43471("text.mjtm.currency.error.negative")
            );
        }

        if (requestedAmount == 0) {
            return new RefundResult(true, 0, 0, Map.of(), null);
        }

        CurrencyWorldState.CurrencyConfig config = CurrencyWorldState.get(serverPlayer.method_51469()).getConfig();
        SortedCurrency currency = sortCurrency(config);
        int[] denominations = currency.denominations();
        class_1792[] resolvedItems = currency.items();

        if (denominations.length == 0) {
            return RefundResult.failure(requestedAmount, class_2561.method_43471("text.mjtm.currency.error.cannot_construct"));
        }

        Map<Integer, Integer> refundMap = buildGreedyDenominations(denominations, resolvedItems, requestedAmount);
        int refundAmount = 0;
        for (Map.Entry<Integer, Integer> entry : refundMap.entrySet()) {
            refundAmount += entry.getKey() * entry.getValue();
        }

        // An empty map here means no denomination has a resolved item, because any positive amount
        // with at least one resolved coin produces at least one entry.
        if (requestedAmount > 0 && refundMap.isEmpty()) {
            return RefundResult.failure(requestedAmount, class_2561.method_43471("text.mjtm.currency.error.cannot_construct"));
        }

        for (var entry : refundMap.entrySet()) {
            int denom = entry.getKey();
            int count = entry.getValue();
            int slotIndex = indexOfDenomination(denominations, denom);
            // The index is not checked for -1 here, because every key in refundMap comes from the
            // denominations array.
            class_1792 item = resolvedItems[slotIndex];
            giveItem(player, item, count);
        }

        return new RefundResult(true, requestedAmount, refundAmount, refundMap, null);
    }

    /**
     * Works from the largest value down, skipping unresolved items, and then adds one coin of the
     * smallest resolved value if anything is left over. With values {1,5,10}, the 1 unresolved and
     * an amount of 23, it gives {10=2} with 3 left, then the fallback adds one 5, making {10=2,
     * 5=1} worth 25. merge is used because that value may already have an entry.
     */
    private static Map<Integer, Integer> buildGreedyDenominations(int[] denominations, class_1792[] resolvedItems, int amount) {
        Map<Integer, Integer> resultMap = new HashMap<>();
        int remaining = amount;
        for (int i = denominations.length - 1; i >= 0 && remaining > 0; i--) {
            if (resolvedItems[i] == null) continue;
            int denom = denominations[i];
            int count = remaining / denom;
            if (count > 0) {
                resultMap.put(denom, count);
                remaining -= count * denom;
            }
        }
        if (remaining > 0) { // 后备方案：选择最小的有效面额
            for (int i = 0; i < denominations.length; i++) {
                if (resolvedItems[i] != null) {
                    resultMap.merge(denominations[i], 1, Integer::sum);
                    remaining = 0;
                    break;
                }
            }
        }
        return resultMap;
    }

    private static int indexOfDenomination(int[] denominations, int value) {
        for (int i = 0; i < denominations.length; i++) {
            if (denominations[i] == value) return i;
        }
        return -1;
    }

    /**
     * Returns null for a null id, an id not found in class_7923.field_41178, or a lookup result
     * equal to class_1802.field_8162, so callers only need one null check.
     */
    private static class_1792 resolveItem(class_2960 id) {
        if (id == null) return null;
        if (!class_7923.field_41178.method_10250(id)) return null;
        class_1792 item = class_7923.field_41178.method_10223(id);
        return item == class_1802.field_8162 ? null : item;
    }

    /**
     * Sums the counts of every non-empty slot whose item is the same instance as the requested
     * one; item data on the stack is ignored.
     */
    private static int countItem(class_1263 inventory, class_1792 item) {
        int count = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Drains matching slots in index order. For example, 70 taken from stacks of 64 and 20 empties
     * the first and leaves 14 in the second. method_5431 is called once at the end rather than per
     * slot.
     */
    private static void removeItem(class_1263 inventory, class_1792 item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inventory.method_5439() && remaining > 0; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                int take = Math.min(stack.method_7947(), remaining);
                stack.method_7934(take);
                remaining -= take;
                inventory.method_5447(i, stack);
            }
        }
        inventory.method_5431();
    }

    /**
     * Hands out the amount in chunks no larger than the item's method_7882 limit, so 150 with a
     * limit of 64 goes out as 64, 64 and 22. remainder is used only as a counter of what is still
     * owed, not as a stack that is inserted.
     */
    private static void giveItem(class_1657 player, class_1792 item, int amount) {
        int stackMax = item.method_7882();
        class_1799 remainder = new class_1799(item, amount);
        while (!remainder.method_7960()) {
            int toGive = Math.min(remainder.method_7947(), stackMax);
            class_1799 toInsert = new class_1799(item, toGive);
            if (!player.method_31548().method_7394(toInsert)) {
                // 如果背包无法接收，则在玩家附近丢弃物品
                player.method_7328(toInsert, false);
            } else if (!toInsert.method_7960()) {
                // 防御性备份：有些实现可能会部分插入。
                player.method_7328(toInsert, false);
            }
            remainder.method_7934(toGive);
        }
        player.method_31548().method_5431();
    }
}
