package util.math;

import com.google.common.base.Preconditions;

/** Static utility methods for {@code int} values. */
public abstract class IntMath extends IntMathBase {

  /** The number of bytes required to hold an int. */
  public static final int BYTES = Integer.SIZE / Byte.SIZE;

  /**
   * Returns the {@code int} nearest in value to {@code value} that is greater than or equal to
   * {@code min} and less than or equal to {@code max}.
   *
   * @throws IllegalArgumentException if {@code min > max}
   */
  public static int constrain(int value,
                              int min,
                              int max) {
    // Throws IllegalArgumentException when min exceeds max; equal bounds are allowed and always
    // return that bound.
    Preconditions.checkArgument(min <= max, "min (%s) must be less than or equal to max (%s)", min, max);
    // Clamps from both sides, e.g. constrain(15, 0, 10) is 10 and constrain(-3, 0, 10) is 0.
    return Math.min(Math.max(value, min), max);
  }

  /**
   * Returns the int nearest in value to {@code value}.
   *
   * @param value any {@code long} value
   * @return the same value cast to {@code int} if it is in the range of the {@code int} type,
   *     {@link Integer#MAX_VALUE} if it is too large, or {@link Integer#MIN_VALUE} if it is too small
   */
  public static int saturatedCast(long value) {
    // Values above the int range clamp to it, e.g. 3,000,000,000 gives 2,147,483,647.
    return  value > Integer.MAX_VALUE      ? Integer.MAX_VALUE :
            value < Integer.MIN_VALUE      ? Integer.MIN_VALUE :
            /* else */ (int) value; // case Integer.MIN_VALUE <= value <= Integer.MAX_VALUE
  }

  /** The largest power of two that can be represented as an {@code int}. */
  public static final int MAX_POWER_OF_TWO = 1 << (Integer.SIZE - 2);
}
