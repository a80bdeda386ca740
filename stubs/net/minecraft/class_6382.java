// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382): only passed to narration callbacks, which the host never fires.
package net.minecraft;

public interface class_6382 {
}
