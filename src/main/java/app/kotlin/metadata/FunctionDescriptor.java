/*
 * Describes a class-bound function with a suspend flag, a return type, a list of value parameters
 * and a separate callable name.
 */
package app.kotlin.metadata;

import java.util.List;

public interface FunctionDescriptor extends DeclarationWithClass, MembersContainer
{
    boolean isSuspend();
    NamedDeclaration getCallableName();
    TypeDescriptor getReturnType();
    List getValueParameters();
}
