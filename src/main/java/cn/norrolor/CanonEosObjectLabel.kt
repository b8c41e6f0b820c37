/*
 * Labels an object as its file name plus its handle in unsigned lowercase hex, e.g. handle -1
 * gives (0xffffffff).
 */
package cn.norrolor

internal object CanonEosObjectLabel : (MainActivity.CanonEosObject) -> CharSequence {
    override fun invoke(item: MainActivity.CanonEosObject): CharSequence = "${item.fileName}(0x${item.handle.toUInt().toString(16)})"
}
