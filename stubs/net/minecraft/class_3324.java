// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    @Nullable
    public class_3222 method_14566(String name) {
        return players.stream().filter(p -> p.method_5820().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
