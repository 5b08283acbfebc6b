/*
 * Converts between dp, sp and pixel units using the density and font scale an implementation
 * supplies; the rounding and size helpers build on dpToPx and spToPx.
 */
package app.units;

import geometry.PackedSize;
import geometry.Size;
import numeric.RoundingMath;

public interface Density
{
    default int roundDpToPx(float dp)
    {
        final float px = dpToPx(dp);

        // An infinite result of either sign yields Integer.MAX_VALUE instead of being rounded.
        return Float.isInfinite(px) ? Integer.MAX_VALUE : RoundingMath.roundToInt(px);
    }

    default int roundSpToPx(long sp)
    {
        return RoundingMath.roundToInt(spToPx(sp));
    }

    default long dpSizeToSize(final long dpSize)
    {
        // The unspecified sentinel maps to the unspecified Size rather than being scaled.
        if (DpSize.Companion.getUnspecified() != dpSize)
        {
            return PackedSize.pack(dpToPx(DpSize.getWidth(dpSize)),
                    dpToPx(DpSize.getHeight(dpSize)));
        }

        else
        {
            return Size.Companion.getUnspecified();
        }
    }

    default float dpToPx(final float dp)
    {
        return (dp * getDensity());
    }

    float getDensity();

    float getFontScale();

    default float pxToDp(final float px)
    {
        return DpUnit.toDp(px / getDensity());
    }

    default float pxIntToDp(final int px)
    {
        return DpUnit.toDp(px / getDensity());
    }

    default float spToPx(final long sp)
    {
        // only values typed as sp can be scaled by the font scale
        if (TextUnitType.isSameValue(TextUnit.getType(sp), TextUnitType.Companion.getSp()))
        {
            // For example, 14 sp at font scale 1.5 and density 2 gives 42 px; pxToSp divides by
            // the same product.
            return (TextUnit.getValue(sp) * getFontScale() * getDensity());
        }

        throw new IllegalStateException("Only Sp can convert to Px");
    }

    default long pxToSp(final float px)
    {
        return SpUnit.pack(px / (getFontScale() * getDensity()));
    }
}
