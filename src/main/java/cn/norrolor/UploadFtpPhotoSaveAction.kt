/*
 * Saves the record for a queued item once its file is stored. The category is read from
 * MainActivity at invocation time, not when the action is built.
 */
package cn.norrolor

internal class UploadFtpPhotoSaveAction(
    private val mainActivity: MainActivity,
    private val item: MainActivity.MobileUploadItem,
    private val voteId: Int,
    private val passd: String,
    private val cosKey: String,
    private val fileName: String
) : () -> Unit {
    override fun invoke() {
        mainActivity.updateFtpItem(item, "保存记录", 96)
        mainActivity.saveMobileUploadRecord(voteId, passd, cosKey, fileName, mainActivity.selectedUploadCategory, MainActivityFtpSuccess(mainActivity, item), MainActivityFtpFailure(mainActivity, item))
    }
}
