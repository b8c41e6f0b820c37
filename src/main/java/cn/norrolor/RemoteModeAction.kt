/*
 * Asks the host to switch the camera USB mode to "remote".
 */
package cn.norrolor

internal class RemoteModeAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.switchCameraUsbMode("remote")
    }
}
