// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (intermediary class_2622): the packet that
// sends a block entity's data, its initial chunk data, to clients.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
    private final class_2487 nbt;

    private class_2622(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_2622 method_38585(class_2586 be) {
        return new class_2622(be.method_16887());
    }

    public class_2487 method_11290() {
        return nbt;
    }
}
