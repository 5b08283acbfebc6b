/*
 * Describes a class-bound property with its TypeDescriptor and whether it is a var.
 */
package app.kotlin.metadata;

public interface PropertyDescriptor extends DeclarationWithClass
{
    TypeDescriptor getType();
    boolean isVar();
}
