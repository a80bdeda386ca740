// Stand-in for Minecraft's Random (intermediary class_5819): the random source handed to ticks.
package net.minecraft;

public class class_5819 {
}
