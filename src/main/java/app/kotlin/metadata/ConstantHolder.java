/*
 * Declares a named declaration whose getValue returns an untyped Object.
 */
package app.kotlin.metadata;

public interface ConstantHolder extends NamedDeclaration
{
    Object getValue();
}
