// Stand-in for Minecraft's Camera (intermediary class_4184): holds the camera position.
package net.minecraft;

public class class_4184 {
    private final class_243 pos = new class_243(0, 0, 0);

    public class_243 method_19326() {
        return pos;
    }
}
