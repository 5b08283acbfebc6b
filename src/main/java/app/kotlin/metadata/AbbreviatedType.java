/*
 * Declares a type descriptor that also exposes the TypeDescriptor it expands to.
 */
package app.kotlin.metadata;

public interface AbbreviatedType extends TypeDescriptor
{
    TypeDescriptor getExpandedType();
}
