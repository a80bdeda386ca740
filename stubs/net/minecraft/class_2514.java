// Stand-in for Minecraft's AbstractNbtNumber (intermediary class_2514): a numeric NBT value.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract Number number();

    public int method_10701() { return number().intValue(); }
    public long method_10699() { return number().longValue(); }
    public double method_10697() { return number().doubleValue(); }
    public float method_10700() { return number().floatValue(); }
    public byte method_10698() { return number().byteValue(); }

    @Override
    public class_2520 method_10707() { return this; }

    /**
     * Gives the bare number, without the SNBT type suffix (1b, 4L, 2.5f) that Minecraft prints.
     */
    @Override
    public String method_10714() { return number().toString(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2514 n && n.method_10711() == method_10711() && n.number().equals(number());
    }

    @Override
    public int hashCode() { return number().hashCode(); }

    @Override
    public String toString() { return method_10714(); }
}
