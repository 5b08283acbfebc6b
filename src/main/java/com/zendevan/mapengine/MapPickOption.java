/*
 * Pick options, each mapped to one distinct bit and folded into a single int mask by toNativeBits.
 */
package com.zendevan.mapengine;

import java.util.Set;

public enum MapPickOption
{
    PolyBorder  (1 << 1),
    RectPick	(1 << 3),
    SkipAllText	(1 << 4),
    SkipCoupledText(1 << 5),
    TextOnly	(1 << 6);

    public static MapPickOption[] allOptions()
    {
        // Returns a new array on each call.
        return new MapPickOption[] {PolyBorder, RectPick, SkipAllText, SkipCoupledText, TextOnly};
    }

    // =================================================================================================================
    private final int nativeBits;

    MapPickOption(int nativeBits)
    {
        this.nativeBits = nativeBits;
    }

    // =================================================================================================================

    public static int toNativeBits(Set<MapPickOption> options)
    {
        // Starts at zero, so an empty set gives 0. For example, {PolyBorder, TextOnly} gives 2 |
        // 64 = 66.
        int bits = 0;
        for (MapPickOption o : options)
            bits |= o.nativeBits;
        return bits;
    }

}
