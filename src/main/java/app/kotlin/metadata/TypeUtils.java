/*
 * Offers one static test that accepts only non-raw FlexibleType values that have a lower bound.
 */
package app.kotlin.metadata;

public abstract class TypeUtils
{

    public static final boolean isDefinitelyNotNull(TypeDescriptor type)
    {
        FlexibleType flexibleType = (type instanceof FlexibleType) ? (FlexibleType) type : null;

        // A null argument or any type that is not a FlexibleType yields false.
        return flexibleType != null
                && flexibleType.getLowerBound() != null
                && ! flexibleType.isRawType()
                ;
    }
}
