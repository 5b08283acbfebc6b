package app.units;

/**
 * Immutable pair of density and font scale; equality and hashing both cover exactly these two
 * fields.
 */
public final class DensityImpl implements Density
{
    /**
     * Constructor
     *
     * @param      density    The density scale factor
     * @param      fontScale  The font scaling
     */
    public DensityImpl(final float density, final float fontScale)
    {
        super();

        m_density = density;
        m_fontScale = fontScale;
    }

    /**
     * Get the density scale factor
     *
     * @return     The density scale factor
     */
    @Override
    public float getDensity()
    {
        return m_density;
    }

    /**
     * Get the font scaling
     *
     * @return     The font scaling
     */
    @Override
    public float getFontScale()
    {
        return m_fontScale;
    }

    /**
     * Get the hash code for this object
     *
     * @return     The hash code for this object
     */
    @Override
    public int hashCode()
    {
        // Float.hashCode uses the same bit patterns as Float.compare, so equal objects always hash
        // alike.
        int result = Float.hashCode(getDensity());

        result = (31 * result) + Float.hashCode(getFontScale());

        return result;
    }

    /**
     * Answer if this object is equal to another
     *
     * @param      other  The object to test for equality
     *
     * @return     True if this object is equal to 'other', false otherwise
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        // Also rejects null, since instanceof is false for null.
        if (!(other instanceof DensityImpl))
        {
            return false;
        }

        final DensityImpl that = (DensityImpl)other;

        // Float.compare rather than == makes NaN equal to NaN and 0.0 differ from -0.0, as the
        // hash requires.
        if (Float.compare(getDensity(), that.getDensity()) != 0)
        {
            return false;
        }

        if (Float.compare(getFontScale(), that.getFontScale()) != 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Get the string representation of this object
     *
     * @return     The string representation of this object
     */
    @Override
    public String toString()
    {
        return ("DensityImpl(density=" + getDensity() + ", fontScale=" + getFontScale() + ")");
    }

    private final float m_fontScale;
    private final float m_density;
}
