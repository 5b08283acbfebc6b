/*
 * Declares a named declaration that reports a TypeDescriptor as its return type.
 */
package app.kotlin.metadata;

public interface TypedElement extends NamedDeclaration
{
    TypeDescriptor getReturnType();
}
