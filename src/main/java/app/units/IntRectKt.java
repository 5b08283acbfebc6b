package app.units;

/**
 * Extensions for [IntRect].
 *
 */
public abstract class IntRectKt
{
    /**
     * Convert to integer rect
     *
     * @param      offset  The offset
     * @param      size    The size
     */
    public static final IntRect toIntRect(long offset, long size)
    {
        // Right and bottom are origin plus size: offset (10,20) with size (30,40) gives
        // (10,20,40,60).
        return new IntRect(IntOffset.getX(offset), IntOffset.getY(offset),
            (IntOffset.getX(offset) + IntSize.getWidth(size)), (IntOffset.getY(offset) + IntSize.getHeight(size)));
    }
}
