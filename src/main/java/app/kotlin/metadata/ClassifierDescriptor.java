/*
 * Marker interface that joins the annotated-declaration and Named contracts without adding
 * members.
 */
package app.kotlin.metadata;

public interface ClassifierDescriptor extends AnnotatedDeclaration, Named {
}
