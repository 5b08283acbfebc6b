/*
 * Declares a declaration that exposes its annotations and a deprecation flag, and can look up a
 * ClassType by a c_2 value.
 */
package app.kotlin.metadata;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.c_2;

public interface AnnotatedDeclaration extends Declaration {
    Collection getAnnotations();
    ClassType findClassType(c_2 fqName);

    boolean isDeprecated();
}
