/*
 * Ends a failed queued upload: clears the running flag, shows the error (default text if blank),
 * then asks for the next upload.
 */
package cn.norrolor

internal class UploadFtpPhotoFailure(private val mainActivity: MainActivity, private val item: MainActivity.MobileUploadItem) :
    (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.mobileUploadRunning = false
        mainActivity.updateFtpFailed(item, it.ifBlank { "COS上传失败" })
        mainActivity.startNextFtpUpload()
    }
}
