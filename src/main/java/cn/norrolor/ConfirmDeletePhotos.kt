/*
 * Zero-argument callback that delegates to the host's confirmDeleteSelectedPhotos method.
 */
package cn.norrolor

internal class ConfirmDeletePhotos(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.confirmDeleteSelectedPhotos()
    }
}
