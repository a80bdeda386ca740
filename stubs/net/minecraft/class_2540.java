// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a netty ByteBuf with
// Minecraft's encodings (VarInt-length UTF-8 strings, block positions as packed longs, enum
// ordinals as VarInts). It wraps the buffer instead of extending ByteBuf and offers the plain
// ByteBuf calls the mod makes.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    /** A copy of the readable bytes with its own indices, as a receiver gets it. */
    public class_2540 copy() {
        return new class_2540(parent.copy());
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = parent.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * No length limit here; Minecraft's writeString throws EncoderException above 32767
     * characters.
     */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    /**
     * Failures are plain RuntimeExceptions and there is no 32767-character cap; Minecraft throws
     * DecoderException for a negative or too long length.
     */
    public String method_19772() {
        int length = method_10816();
        if (length < 0 || length > parent.readableBytes()) {
            throw new RuntimeException("Bad string length " + length);
        }
        byte[] bytes = new byte[length];
        parent.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10807(class_2338 pos) {
        parent.writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.method_10092(parent.readLong());
    }

    public class_2540 method_10817(Enum<?> instance) {
        return method_10804(instance.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> enumClass) {
        return enumClass.getEnumConstants()[method_10816()];
    }

    public class_2540 method_53002(int value) { parent.writeInt(value); return this; }
    public class_2540 method_52964(boolean value) { parent.writeBoolean(value); return this; }
    public class_2540 method_52941(float value) { parent.writeFloat(value); return this; }

    public class_2540 writeInt(int value) { parent.writeInt(value); return this; }
    public class_2540 writeBoolean(boolean value) { parent.writeBoolean(value); return this; }
    public class_2540 writeFloat(float value) { parent.writeFloat(value); return this; }
    public class_2540 writeDouble(double value) { parent.writeDouble(value); return this; }

    public int readInt() { return parent.readInt(); }
    public boolean readBoolean() { return parent.readBoolean(); }
    public float readFloat() { return parent.readFloat(); }
    public double readDouble() { return parent.readDouble(); }

    public boolean isReadable() { return parent.isReadable(); }
}
