/*
 * Declares a declaration that reports its containing e0 and whether it is marked actual, expect or
 * external.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.e0;

public interface DeclarationDescriptor extends Declaration
{
    e0 getContainingDeclaration();

    boolean isActual();
    boolean isExpect();
    boolean isExternal();
}
