package app.math;

/**
 * Linear interpolation code
 * 
 *
 */
public abstract class LerpKt
{
    /**
     * Linear interpolation between the start and stop values
     * 
     * Based on the specified interpolation fraction, calculate a value within
     * the range of the start value and the stop value.
     *
     * @param      start     The start value
     * @param      stop      The stop value
     * @param      fraction  The interpolation fraction in the range 0 to 1
     *
     * @return     The interpolated value 
     */
    public static final float lerp(float start, float stop, float fraction)
    {
        // This form gives exactly start at 0 and stop at 1. Fractions outside 0 to 1 extrapolate,
        // and lerp(10, 20, 0.25) is 12.5.
        return ((1.0F - fraction) * start) + (fraction * stop);
    }
}
