/*
 * Describes a type descriptor with a lower bound and a raw-type flag; TypeUtils reads both to
 * judge non-nullness.
 */
package app.kotlin.metadata;

public interface FlexibleType extends TypeDescriptor
{
    TypeDescriptor getLowerBound();
    boolean isRawType();
}
