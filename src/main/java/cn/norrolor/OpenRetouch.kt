/*
 * Zero-argument callback that delegates to the host's showRetouchDialog method.
 */
package cn.norrolor

internal class OpenRetouch(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.showRetouchDialog()
    }
}
