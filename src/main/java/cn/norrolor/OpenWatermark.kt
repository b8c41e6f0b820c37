/*
 * Zero-argument callback that asks the host to open the WATERMARK page.
 */
package cn.norrolor

internal class OpenWatermark(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.WATERMARK)
    }
}
