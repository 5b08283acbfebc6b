/*
 * Describes a use of a class as a type: its b_2 id, its outer class, its type arguments, and its
 * nullable and inner flags.
 */
package app.kotlin.metadata;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.b_2;

public interface ClassType extends Declaration {
    b_2 getClassId();
    ClassDescriptor getOuterType();
    Collection getArguments();
    boolean isMarkedNullable();
    boolean isInner();
}
