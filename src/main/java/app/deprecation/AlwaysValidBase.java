package app.deprecation;

/**
 * Validity base class where validity doesn't change
 */
public abstract class AlwaysValidBase extends ValidityBase
{
    /**
     * indicates whether this is valid
     *
     * @return     Always true
     */
    @Override
    public boolean isValid()
    {
        // Constant true, so validity never changes over the object's life.
        return true;
    }
}
