/*
 * Describes an annotated value parameter with its f_2 name, its type and whether it declares a
 * default value.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.name.f_2;

public interface ValueParameterDescriptor extends AnnotatedDeclaration
{
    f_2 getName();
    TypeDescriptor getType();
    boolean declaresDefaultValue();
}
