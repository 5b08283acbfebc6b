/*
 * Adds an f_2 name getter to Declaration; NamedDeclaration has the same getter but no Declaration
 * parent.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.name.f_2;

public interface Named extends Declaration
{
    f_2 getName();
}
