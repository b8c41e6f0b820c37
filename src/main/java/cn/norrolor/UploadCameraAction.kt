/*
 * Click callback that switches the activity to the camera upload page.
 */
package cn.norrolor

internal class UploadCameraAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.openPage(MainActivity.Page.CAMERA_UPLOAD)
}
