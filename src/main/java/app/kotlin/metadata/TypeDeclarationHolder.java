/*
 * Declares a named declaration that exposes a ClassType.
 */
package app.kotlin.metadata;

public interface TypeDeclarationHolder extends NamedDeclaration
{
    ClassType getClassType();
}
