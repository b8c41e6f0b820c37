/*
 * Zero-argument callback that asks the host to open the CREATE_TASK page.
 */
package cn.norrolor

internal class OpenCreateTask(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.CREATE_TASK)
    }
}
