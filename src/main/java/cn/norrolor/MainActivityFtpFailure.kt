/*
 * Handles a failed camera upload item: it clears the running flag, marks the item failed, then
 * starts the next queued item.
 */
package cn.norrolor

internal class MainActivityFtpFailure(
    private val activity: MainActivity,
    private val item: MainActivity.MobileUploadItem,
) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.mobileUploadRunning = false
        activity.updateFtpFailed(item, error.ifBlank { "保存记录失败" })
        activity.startNextFtpUpload()
    }
}
