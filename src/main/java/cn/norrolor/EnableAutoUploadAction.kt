/*
 * Turns auto upload on, marks every current photo key as known, then redraws the page.
 */
package cn.norrolor

internal class EnableAutoUploadAction(
    private val host: MainActivity
) : () -> Unit {
    override fun invoke() {
    host.cameraAutoUpload = true
    host.cameraKnownPhotoKeys.addAll(host.cameraPhotos.map { host.cameraPhotoKey(it) })
    host.showCameraUploadPage()
    }
}
