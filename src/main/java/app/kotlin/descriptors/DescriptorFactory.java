/*
 * Declares a factory that turns a Declaration into a ModuleBoundDescriptor.
 */
package app.kotlin.descriptors;

import app.kotlin.metadata.Declaration;

public interface DescriptorFactory
{
    ModuleBoundDescriptor createDescriptor(Declaration d);
}
