/*
 * Declares a named declaration that lists its type parameters.
 */
package app.kotlin.metadata;

import java.util.List;

public interface MembersHolder extends NamedDeclaration
{
    List getTypeParameters();
}
