// Stand-in for Minecraft's TooltipContext (intermediary class_1836): tells appendTooltip whether advanced tooltips are on.
package net.minecraft;

public interface class_1836 {
    class_1836 field_8934 = () -> false;
    class_1836 field_8935 = () -> true;

    boolean method_8035();
}
