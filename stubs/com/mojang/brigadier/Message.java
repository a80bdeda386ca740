// Stand-in for brigadier's Message: a piece of text a command can show.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
