/*
 * Describes a class-bound value with its type and its const and final flags.
 */
package app.kotlin.metadata;

public interface ValueHolder extends DeclarationWithClass
{
    boolean isConst();
    boolean isFinal();
    TypeDescriptor getType();
}
