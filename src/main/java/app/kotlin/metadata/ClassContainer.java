/*
 * Combines a class-bound declaration with a member container and adds a list of subclasses.
 */
package app.kotlin.metadata;

import java.util.List;

public interface ClassContainer extends DeclarationWithClass, MembersContainer
{
    List getSubclasses();
}
