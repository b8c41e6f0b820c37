package cn.norrolor

/**
 * Click action that passes the mode key "remote" to switchCameraUsbMode.
 */
private class RemoteModeAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.switchCameraUsbMode("remote")
    }
}
