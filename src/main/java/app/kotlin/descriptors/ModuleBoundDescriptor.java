/*
 * Extends S_2 with one accessor returning an associated Declaration.
 */
package app.kotlin.descriptors;

import app.kotlin.metadata.Declaration;

import kotlin.reflect.jvm.internal.impl.descriptors.S_2;

public interface ModuleBoundDescriptor extends S_2
{
    Declaration getDeclaration();
}
