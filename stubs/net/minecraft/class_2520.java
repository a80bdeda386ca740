// Stand-in for Minecraft's NbtElement (intermediary class_2520): the common type of NBT values.
package net.minecraft;

public interface class_2520 {
    /** Type id: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    byte method_10711();

    class_2520 method_10707();

    String method_10714();
}
