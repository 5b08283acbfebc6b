package app.units;

public abstract class SpOffsetKt
{
    /**
     * Get the packed offset
     *
     * @param      x     The x coordinate
     * @param      y     The y coordinate
     *
     * @return     The packed offset
     */
    public static final long packSpOffset(float x, float y)
    {
        final long x_bits = Float.floatToIntBits(x);
        final long y_bits = Float.floatToIntBits(y);

        // X fills the upper 32 bits and y the lower. The mask keeps y's sign bits out of x.
        return SpOffset.pack((x_bits << 32) | (y_bits & 0xffffffffL));
    }
}
