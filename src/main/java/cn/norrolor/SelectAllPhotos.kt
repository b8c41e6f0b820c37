package cn.norrolor

/**
 * Adds every loaded photo's positive id to the host's selection, then redraws the list.
 */
internal class SelectAllPhotos(private val host: MainActivity, private val total: Int) : () -> Unit {
    override fun invoke() {
        val photos = host.loadedPhotos
        for (index in 0 until photos.length()) {
            // A missing object or id yields 0, which the positive check skips.
            val id = photos.optJSONObject(index)?.optInt("id", 0) ?: 0
            if (id > 0) host.selectedPhotoIds.add(id)
        }
        host.renderPhotoList(host.loadedPhotos, total)
    }
}
