/*
 * Keeps a price and a running revenue total for a payment block, saved as integers under price and
 * revenue. Each mutator calls sync, which marks the entity dirty and, outside the client, requests
 * a block update. The update packet and initial chunk data carry the same NBT that method_11007
 * writes.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

/** IC 付费方块实体，存储价格和收入统计。 */
public class IcPaymentBlockEntity extends class_2586 {

    private int price = 0;
    /** 累计收入 */
    private int revenue = 0;

    public IcPaymentBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.IC_PAYMENT, pos, state);
    }

    public int getPrice() { return price; }

    public void setPrice(int price) {
        // Negative prices are clamped to zero; for example, setPrice(-5) stores 0.
        this.price = Math.max(0, price);
        sync();
    }

    public int getRevenue() { return revenue; }

    public void addRevenue(int amount) {
        // The amount is added as given, and sync follows so the new total is saved and sent.
        this.revenue += amount;
        sync();
    }

    /** 收集并清零收入，返回收集到的金额。 */
    public int collectRevenue() {
        // The total is read before it is zeroed. For example, a revenue of 120 returns 120 and
        // leaves 0 stored.
        int collected = revenue;
        this.revenue = 0;
        sync();
        return collected;
    }

    private void sync() {
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10569("price", price);
        tag.method_10569("revenue", revenue);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // Missing keys read as 0, which matches the field defaults.
        this.price = tag.method_10550("price");
        this.revenue = tag.method_10550("revenue");
    }

    @Override
    public class_2487 method_16887() {
        class_2487 tag = new class_2487();
        this.method_11007(tag);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
