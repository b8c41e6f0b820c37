/*
 * A shared singleton no-argument action; calling it performs no work.
 */
package cn.norrolor

object SaveAlbumAction : () -> Unit {
    override fun invoke() {
    }
}
