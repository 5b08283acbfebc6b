/*
 * Declares a read-only view of a class: its methods, fields, constructors, companion object,
 * static scope, supertypes, and nested and sealed subclasses, plus flags for data, inline, value,
 * fun, abstract and companion classes. Because it joins the classifier, declaration and
 * members-container contracts, a class can be handled as a named, annotated classifier or as a
 * member list.
 */
package app.kotlin.metadata;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind;
import kotlin.reflect.jvm.internal.impl.name.c_2;

public interface ClassDescriptor extends ClassifierDescriptor, DeclarationDescriptor, MembersContainer
{
    Collection getMethods();
    Collection getDeclaredFields();
    Collection getConstructors();
    ClassDescriptor getCompanionObject();
    Collection getStaticScope();

    Collection getSupertypes();

    LightClassOriginKind getOriginKind();
    Collection getNestedClasses();
    c_2 getFqName();
    Collection getSealedSubclasses();

    boolean isData();
    boolean isInline();
    boolean isValue();
    boolean isFun();
    boolean isAbstract();

    boolean isCompanion();
}
