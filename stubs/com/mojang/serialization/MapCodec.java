// Stand-in for DataFixerUpper's MapCodec, as blocks use it: a block's codec, which in this host
// holds nothing.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private MapCodec() {
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>();
    }
}
