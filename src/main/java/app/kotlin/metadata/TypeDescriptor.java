/*
 * Empty base shared by the flexible, abbreviated, primitive and classifier-based type kinds, which
 * inherit annotation access from AnnotatedDeclaration.
 */
package app.kotlin.metadata;

public interface TypeDescriptor extends AnnotatedDeclaration
{

}
