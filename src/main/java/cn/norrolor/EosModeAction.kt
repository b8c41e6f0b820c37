/*
 * Asks the host to switch the camera USB mode to "eos".
 */
package cn.norrolor

internal class EosModeAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.switchCameraUsbMode("eos")
    }
}
