// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): a player's
// connection on the server side.
package net.minecraft;

public class class_3244 {
}
