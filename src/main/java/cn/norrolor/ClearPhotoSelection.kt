/*
 * Empties the host's selected photo ids, then redraws the already loaded list.
 */
package cn.norrolor

internal class ClearPhotoSelection(private val host: MainActivity, private val total: Int) : () -> Unit {
    override fun invoke() {
        host.selectedPhotoIds.clear()
        host.renderPhotoList(host.loadedPhotos, total)
    }
}
