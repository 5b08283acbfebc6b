/*
 * Inline class wrapping a Long that tags a size unit, with three named constants.
 */
package app.units

@Suppress("INLINE_CLASS_DEPRECATED")
inline class SizeUnit internal constructor(@PublishedApi internal val type: Long) {
    companion object {
        val Unspecified = SizeUnit(0L)
        val Sp = SizeUnit(0x100000000L)
        val Em = SizeUnit(0x200000000L)
    }

    /**
     * Any value other than those constants prints as Invalid.
     */
    override fun toString() = when (type) {
        0L -> "Unspecified"
        0x100000000L -> "Sp"
        0x200000000L -> "Em"
        else -> "Invalid"
    }
}
