/*
 * Joins the annotated, descriptor and Named contracts and adds a getter for the enclosing
 * ClassDescriptor.
 */
package app.kotlin.metadata;

public interface DeclarationWithClass extends AnnotatedDeclaration, DeclarationDescriptor, Named
{
    ClassDescriptor getContainingClass();
}
