// Stand-in for Minecraft's ScreenHandlerType (intermediary class_3917): the registered kind of a
// screen handler. Fabric's ExtendedScreenHandlerType adds the client-side factory.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public class_3917() {
    }
}
