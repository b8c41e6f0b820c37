/*
 * Asks the host to switch the camera USB mode to "mtp".
 */
package cn.norrolor

internal class MtpModeAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.switchCameraUsbMode("mtp")
    }
}
