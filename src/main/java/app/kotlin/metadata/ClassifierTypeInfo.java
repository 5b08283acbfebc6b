/*
 * Describes a type built on a classifier, with its arguments as a list and as text, a presentable
 * name and a nullability flag.
 */
package app.kotlin.metadata;

import java.util.List;

public interface ClassifierTypeInfo extends TypeDescriptor
{
    boolean isNullable();
    String getPresentableName();
    ClassifierDescriptor getClassifier();
    List getArguments();
    String getArgumentsText();
}
