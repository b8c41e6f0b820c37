/*
 * Zero-argument callback that asks the host to open the CAMERA_ROLL page.
 */
package cn.norrolor

internal class OpenCameraRoll(private val host: MainActivity) : () -> Unit {
    override fun invoke() {
        host.openPage(MainActivity.Page.CAMERA_ROLL)
    }
}
