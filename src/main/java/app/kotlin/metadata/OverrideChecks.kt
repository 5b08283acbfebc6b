/*
 * Recognizes a function, declared in a companion, that overrides equals, hashCode or toString,
 * judged by its name and parameter list.
 */
package app.kotlin.metadata

object OverrideChecks {
    fun isObjectMethodOverride(declaration: DeclarationWithClass): Boolean =
        declaration.containingClass.isCompanion && declaration is FunctionDescriptor && isEqualsHashCodeOrToString(declaration)

    fun isEqualsHashCodeOrToString(functionDescriptor: FunctionDescriptor): Boolean =
        when (functionDescriptor.name.e()) {
            "equals" -> hasObjectParameter(functionDescriptor)
            "hashCode", "toString" -> functionDescriptor.valueParameters.isEmpty()
            else -> false
        }

    fun hasObjectParameter(functionDescriptor: FunctionDescriptor): Boolean {
        // Any failed cast or missing first parameter leaves this null, so the check below returns
        // false.
        val javaLangObject = ((functionDescriptor.valueParameters.firstOrNull() as? ValueParameterDescriptor)?.type as? ClassifierTypeInfo)?.classifier as? ClassDescriptor
        return javaLangObject?.fqName?.b() == "java.lang.Object"
    }
}
