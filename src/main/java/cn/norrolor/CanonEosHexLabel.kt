/*
 * Formats an int as a 0x-prefixed uppercase hex label, e.g. 255 becomes 0xFF.
 */
package cn.norrolor

import java.util.Locale

internal object CanonEosHexLabel : (Int) -> CharSequence {
    override fun invoke(value: Int): CharSequence = "0x${value.toString(16).uppercase(Locale.US)}"
}
