/*
 * Describes a classifier that is a type parameter and exposes its upper bounds.
 */
package app.kotlin.metadata;

import java.util.Collection;

public interface TypeParameterDescriptor extends ClassifierDescriptor
{
   Collection getUpperBounds();
}
