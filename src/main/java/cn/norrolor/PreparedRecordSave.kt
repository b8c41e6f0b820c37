/*
 * Starts the record-saving stage at 96% after the COS upload. The running success and fail counts,
 * with the URI list, are handed to both outcome handlers, and each of them advances the chain
 * itself.
 */
package cn.norrolor

import android.net.Uri

internal class PreparedRecordSave(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val voteId: Int,
    private val passd: String,
    private val cosKey: String,
    private val originalFileName: String,
    private val category: String,
    private val uris: List<Uri>,
    private val success: Int,
    private val fail: Int
) : () -> Unit {
    override fun invoke() {
        // 96 sits above the 90 ceiling of upload progress, so the save stage reads as further
        // along.
        mainActivity.updateMobileUploadItem(index, "保存记录", 96)
        mainActivity.saveMobileUploadRecord(
            voteId,
            passd,
            cosKey,
            originalFileName,
            category,
            PreparedUploadSuccess(mainActivity, index, uris, success, fail, voteId, passd, category),
            PreparedRecordSaveError(mainActivity, index, uris, success, fail, voteId, passd, category)
        )
    }
}
