// Stand-in for Minecraft's NamedScreenHandlerFactory (intermediary class_3908): makes the server
// handler of a screen and names it.
package net.minecraft;

public interface class_3908 extends class_3915 {
    class_2561 method_5476();
}
