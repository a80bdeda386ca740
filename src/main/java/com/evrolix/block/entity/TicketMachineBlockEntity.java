/*
 * Per-block state of a ticket machine: the configured preset id, an emerald balance and a flag for
 * showing all presets. All three are written to and read from the block's NBT.
 */
package com.evrolix.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class TicketMachineBlockEntity extends class_2586 {

    private String presetId = "";
    /**
     * Saved as a plain int under emerald_balance; a save without that key loads as 0.
     */
    private int emeraldBalance = 0;
    // Saved under show_all_presets; a save without that key loads as false.
    private boolean showAllPresets = false;

    public TicketMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TICKET_MACHINE, pos, state);
    }

    public int getEmeraldBalance() { return emeraldBalance; }
    public void setEmeraldBalance(int balance) { this.emeraldBalance = balance; }

    public String getPresetId() { return presetId; }
    /**
     * The machine blocks treat an empty id as unconfigured: using the block then only prompts the
     * player to configure it with the wrench.
     */
    public void setPresetId(String presetId) { this.presetId = presetId; }

    public boolean isShowAllPresets() { return showAllPresets; }
    public void setShowAllPresets(boolean showAllPresets) {
        this.showAllPresets = showAllPresets;
        // Marks the entity dirty so the world saves the new flag.
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10582("preset_id", presetId);
        nbt.method_10569("emerald_balance", emeraldBalance);
        nbt.method_10556("show_all_presets", showAllPresets);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        presetId = nbt.method_10558("preset_id");
        emeraldBalance = nbt.method_10550("emerald_balance");
        showAllPresets = nbt.method_10577("show_all_presets");
    }
}
