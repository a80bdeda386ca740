// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): only the type of a client receiver's handler argument.
package net.minecraft;

public class class_634 {
}
