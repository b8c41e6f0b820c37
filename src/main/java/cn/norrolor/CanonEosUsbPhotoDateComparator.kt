/*
 * Sorts camera photos newest first by comparing dateSeconds in descending order.
 */
package cn.norrolor

class CanonEosUsbPhotoDateComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = compareValues(
            (b as MainActivity.CameraPhoto).dateSeconds,
            (a as MainActivity.CameraPhoto).dateSeconds,
        )
}
