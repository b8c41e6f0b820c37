package cn.norrolor

/**
 * Callback for the change-category button; it opens the host's dialog.
 */
internal class UpdatePhotoCategory(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.showUpdatePhotoCategoryDialog()
    }
}
