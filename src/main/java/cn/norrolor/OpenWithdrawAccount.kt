/*
 * Zero-argument callback that asks the host to open the WITHDRAW_ACCOUNT page.
 */
package cn.norrolor

internal class OpenWithdrawAccount(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.WITHDRAW_ACCOUNT)
    }
}
