/*
 * Zero-argument callback that asks the host to open the SHARE page.
 */
package cn.norrolor

internal class OpenShare(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.SHARE)
    }
}
