/*
 * Completes a camera upload item: it clears the running flag, counts the item as uploaded, shows
 * it at 100%, then starts the next item.
 */
package cn.norrolor

internal class MainActivityFtpSuccess(
    private val activity: MainActivity,
    private val item: MainActivity.MobileUploadItem,
) : () -> Unit {
    override fun invoke() {
        activity.mobileUploadRunning = false
        activity.ftpUploadedCount++
        activity.updateFtpItem(item, "上传成功", 100)
        activity.startNextFtpUpload()
    }
}
