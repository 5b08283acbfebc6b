/*
 * Packs two ints into one long, width in the high 32 bits and height in the low 32 bits.
 */
package app.units;

import geometry.PackedSize;

public abstract class IntSizeKt
{
    public static final long packIntSize(int width, int height)
    {
        // The mask stops a negative height from sign-extending into the width bits.
        return IntSize.pack(((long) width << 32) | (height & 0xffffffffL));
    }

    public static final long halveIntSize(long size)
    {
        // Integer division truncates toward zero, so a width of 5 halves to 2.
        return IntOffsetKt.packIntOffset(IntSize.getWidth(size) / 2, IntSize.getHeight(size) / 2);
    }

    public static final long toSize(long $receiver)
    {
        return PackedSize.pack(IntSize.getWidth($receiver), IntSize.getHeight($receiver));
    }
}
