package cn.norrolor

import java.util.Locale

/**
 * Turns an int into an uppercase hex label with a 0x prefix, e.g. 4096 becomes 0x1000.
 */
internal object PendingHandleHexLabel : (Int) -> CharSequence {
    override fun invoke(value: Int): CharSequence = "0x${value.toString(16).uppercase(Locale.US)}"
}
