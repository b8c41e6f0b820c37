/*
 * Compares photos with the base comparator, breaking ties by putting the higher handle first.
 */
package cn.norrolor

class MtpHandleComparator(private val base: Comparator<Any?>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = base.compare(a, b).takeIf { it != 0 } ?: compareValues(
        (b as MainActivity.CameraPhoto).handle,
        (a as MainActivity.CameraPhoto).handle,
    )
}
