package scope.util

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.e_2

/**
 * Drops null entries and any equal to MemberScope.a_2; the result goes into the collection made by
 * e_2().
 */
fun filterScopes(scopes: Iterable<MemberScope?>) = scopes.filterTo(e_2()) {
    it != null && it != MemberScope.a_2
}

// Adds in place when the first collection is already a LinkedHashSet, otherwise copies it first
fun <T> union(first: Collection<T>?, second: Collection<T>): Collection<T>? = when {
    // An empty second returns first unchanged, even when first is null.
    second.isEmpty() -> first
    first == null -> second
    first is LinkedHashSet<T> -> first.apply { addAll(second) }
    else -> LinkedHashSet(first).apply { addAll(second) }
}
