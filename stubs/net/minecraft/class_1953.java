// Stand-in for Minecraft's TickPriority (intermediary class_1953): earlier priorities run first
// among ticks due at the same time.
package net.minecraft;

public enum class_1953 {
    field_9315, field_9310, field_9313, field_9314, field_9316, field_9311, field_9312
}
