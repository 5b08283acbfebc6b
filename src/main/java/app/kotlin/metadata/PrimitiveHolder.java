/*
 * Declares a type descriptor that reports which Kotlin PrimitiveType it stands for.
 */
package app.kotlin.metadata;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public interface PrimitiveHolder extends TypeDescriptor
{
    PrimitiveType getType();
}
