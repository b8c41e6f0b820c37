/*
 * Turns camera auto upload off and redraws the camera upload page.
 */
package cn.norrolor

internal class DisableAutoUploadAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.cameraAutoUpload = false
    host.showCameraUploadPage()
    }
}
