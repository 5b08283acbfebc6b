/*
 * Describes a package through the c_2 returned by getFqName, its fragments, and a member scope
 * whose getter takes a ConnectivityCallback.
 */
package app.kotlin.metadata;

import java.util.Collection;

import callback.ConnectivityCallback;
import kotlin.reflect.jvm.internal.impl.name.c_2;

public interface PackageDescriptor extends AnnotatedDeclaration, Declaration
{
    c_2 getFqName();
    Collection getFragments();

    Collection getMemberScope(ConnectivityCallback f);
}
