package app.units;

import geometry.Offset;
import geometry.PackedOffset;

/**
 * Extensions for [IntOffset]
 *
 */
public abstract class IntOffsetKt
{
    /**
     * Get the offset
     *
     * @param      x     The x coordinate
     * @param      y     The y coordinate
     *
     * @return     The offset
     */
    public static final long packIntOffset(int x, int y)
    {
        final long x_bits = x;
        final long y_bits = y;

        // X fills the upper 32 bits and y the lower. Without the mask a negative y would
        // sign-extend over x. For example, x=1 and y=-1 pack to 0x00000001FFFFFFFF.
        return IntOffset.pack((x_bits << 32) | (y_bits & 0xffffffffL));
    }

    /**
     * Adds the [other] integer offset to the [offset]
     *
     * @param      offset  The offset
     * @param      other   The integer offset to add
     *
     * @return     The plus int offset
     */
    public static final long plusIntOffset(long offset, long other)
    {
        // The int components are widened to float before adding, and the result is a float Offset,
        // not an IntOffset.
        return PackedOffset.pack(Offset.getX(offset) + IntOffset.getX(other), Offset.getY(offset) + IntOffset.getY(other));
    }

    /**
     * Subtracts the [other] integer offset from the [offset]
     *
     * @param      offset  The offset
     * @param      other   The integer offset to subtract
     *
     * @return     The minus int offset
     */
    public static final long minusIntOffset(long offset, long other)
    {
        return PackedOffset.pack(Offset.getX(offset) - IntOffset.getX(other), Offset.getY(offset) - IntOffset.getY(other));
    }
}
