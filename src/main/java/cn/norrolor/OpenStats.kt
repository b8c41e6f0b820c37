/*
 * Zero-argument callback that asks the host to open the STATS page.
 */
package cn.norrolor

internal class OpenStats(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.STATS)
    }
}
