/*
 * Standalone name contract returning an f_2; unlike Named, it does not extend Declaration.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.name.f_2;

public interface NamedDeclaration
{
    f_2 getName();
}
