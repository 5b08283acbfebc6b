/*
 * Declares any declaration that can list its declared members.
 */
package app.kotlin.metadata;

import java.util.List;

public interface MembersContainer extends Declaration
{
    List getDeclaredMembers();
}
