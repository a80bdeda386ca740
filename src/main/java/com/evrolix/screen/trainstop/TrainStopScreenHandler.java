/*
 * Server-and-client container for the train stop screen that holds only the stop's position and
 * current text, with no item slots. method_7601 returns class_1799.field_8037 for any slot, and
 * method_7597 returns true for any player.
 */
package com.evrolix.screen.trainstop;

import com.evrolix.screen.ModScreens;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class TrainStopScreenHandler extends class_1703 {
	private final class_2338 pos;
	private final String text;

	public TrainStopScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
		// Reads the position first and then the string, so whoever writes the opening buffer must
		// use that same order.
		this(syncId, playerInventory, buf.method_10811(), buf.method_19772());
	}

	public TrainStopScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos, String text) {
		super(ModScreens.TRAIN_STOP_SCREEN_HANDLER, syncId);
		this.pos = pos;
		this.text = text;
	}

	public class_2338 getPos() {
		return this.pos;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}
}
