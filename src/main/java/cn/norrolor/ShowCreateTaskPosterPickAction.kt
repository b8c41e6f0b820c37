/*
 * Launches the album poster picker, limited to JPEG, PNG and WebP images.
 */
package cn.norrolor

internal class ShowCreateTaskPosterPickAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
                activity.pickAlbumPoster.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
    }
}
