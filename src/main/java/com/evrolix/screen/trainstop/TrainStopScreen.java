/*
 * Client screen for editing a train stop's text, with a single text field and a save button. The
 * field starts with the text carried by TrainStopScreenHandler. Saving cuts the text to two
 * characters and sends it with the handler's position on SET_TRAIN_STOP_TEXT, then closes the
 * screen. Key presses are routed so typing in the field is not taken as a screen shortcut.
 */
package com.evrolix.screen.trainstop;

import com.evrolix.network.ModPackets;
import com.evrolix.network.packet.SetTrainStopTextC2SPacket;
import com.evrolix.screen.widget.CustomButton;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class TrainStopScreen extends class_465<TrainStopScreenHandler> {

	private class_342 textField;

	public TrainStopScreen(TrainStopScreenHandler handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		// These two values are the panel width and height that method_2389 uses for the background
		// fill and outline.
		this.field_2792 = 200;
		this.field_2779 = 96;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// The field and button share a 15-pixel inset on each side, so w = 200 - 30 = 170. The
		// button starts at fy + 18 + 10, which is the top plus 58, and ends at the top plus 76,
		// inside the 96-pixel panel.
		int fx = field_2776 + 15;
		int fy = field_2800 + 30;
		int w = field_2792 - 30;
		int fh = 18;
		int gap = 10;
		this.textField = new class_342(this.field_22793, fx, fy, w, fh,
				class_2561.method_43471("gui.mjtm.train_stop.text_field"));
		// The 2 passed here matches the two-character cut that sendSave applies before sending.
		this.textField.method_1880(2);
		// The field is seeded with the text read from the opening buffer, so the stop's current
		// text shows for editing.
		this.textField.method_1852(this.field_2797.getText());
		this.method_37063(this.textField);
		this.method_48265(this.textField);

		this.method_37063(CustomButton.create(class_2561.method_43471("gui.mjtm.train_stop.save"), btn -> sendSave())
			.dimensions(fx, fy + fh + gap, w, fh)
			.build());
	}

	private void sendSave() {
		String text = this.textField.method_1882();
		// The cut is applied here whatever the field holds, so the packet never carries more than
		// two characters; for example "ABC" is sent as "AB".
		if (text.length() > 2) text = text.substring(0, 2);

		class_2540 buf = PacketByteBufs.create();
		// The position is written before the text; the packet's reader has to take them in that
		// order.
		SetTrainStopTextC2SPacket.write(buf, this.field_2797.getPos(), text);
		ClientPlayNetworking.send(ModPackets.SET_TRAIN_STOP_TEXT, buf);
		class_310.method_1551().field_1724.method_7346();
	}

	@Override
	protected void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY) {
		context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xD0101015);
		context.method_49601(field_2776, field_2800, field_2792, field_2779, 0xffffffff);
		// The title is drawn at the same 15-pixel left inset as the field, 10 pixels below the top
		// edge.
		context.method_51439(this.field_22793, this.field_22785, field_2776 + 15, field_2800 + 10, 0xffffff, false);
	}

	@Override
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Keys other than 256 go to the focused field, so a letter such as the inventory key is
		// typed instead of closing the screen.
		if (keyCode != 256 && method_25399() instanceof class_342)
			return method_25399().method_25404(keyCode, scanCode, modifiers);
		// Key 256, or any key while the focus is not a class_342, goes to the default handling.
		return super.method_25404(keyCode, scanCode, modifiers);
	}
}
