/*
 * Zero-argument callback that delegates to the host's openUploadPageWithFreshAlbum method.
 */
package cn.norrolor

internal class OpenUploadFreshAlbum(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openUploadPageWithFreshAlbum()
    }
}
