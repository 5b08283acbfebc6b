/*
 * Declares a named declaration that also carries a b_2 class id and an f_2 simple name.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.name.b_2;
import kotlin.reflect.jvm.internal.impl.name.f_2;

public interface ClassIdentified extends NamedDeclaration {
    b_2 getClassId();
    f_2 getSimpleName();
}
