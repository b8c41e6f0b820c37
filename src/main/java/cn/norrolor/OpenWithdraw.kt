/*
 * Zero-argument callback that asks the host to open the WITHDRAW page.
 */
package cn.norrolor

internal class OpenWithdraw(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.WITHDRAW)
    }
}
