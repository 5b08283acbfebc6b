/*
 * Rounds a float up to the next whole number and casts it to int; for example, 2.1f gives 3 and
 * -2.9f gives -2.
 */
package app.ui.layout;

public abstract class MathUtils
{
    public static final int ceilToInt(float value)
    {
        return (int) Math.ceil(value);
    }
}
