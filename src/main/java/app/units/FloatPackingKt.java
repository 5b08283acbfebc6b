package app.units;

public abstract class FloatPackingKt
{
    /**
     * Get the dimensions
     *
     * @param      width   The width
     * @param      height  The height
     *
     * @return     The dimensions
     */
    public static final long packDpSize(float width, float height)
    {
        final long width_bits = Float.floatToIntBits(width);
        final long height_bits = Float.floatToIntBits(height);

        // Width goes in the upper 32 bits and height in the lower. The mask stops a sign-extended
        // height from overwriting the width.
        return DpSize.pack((width_bits << 32) | (height_bits & 0xffffffffL));
    }

    /**
     * Get the offset
     *
     * @param      x     The x coordinate
     * @param      y     The y coordinate
     *
     * @return     The offset
     */
    public static final long packDpOffset(float x, float y)
    {
        final long x_bits = Float.floatToIntBits(x);
        final long y_bits = Float.floatToIntBits(y);

        // Same layout as packDpSize: x high, y low, with y masked.
        return DpOffset.pack((x_bits << 32) | (y_bits & 0xffffffffL));
    }
}
