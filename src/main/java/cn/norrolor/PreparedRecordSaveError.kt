/*
 * Handles a failed record save in the chain. It marks the item failed, then moves to the next
 * index with fail increased by one; success is unchanged.
 */
package cn.norrolor

import android.net.Uri

internal class PreparedRecordSaveError(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val uris: List<Uri>,
    private val success: Int,
    private val fail: Int,
    private val voteId: Int,
    private val passd: String,
    private val category: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.markMobileUploadFailed(index, it.ifBlank { "保存记录失败" })
        mainActivity.uploadMobilePhotoAt(uris, index + 1, success, fail + 1, voteId, passd, category)
    }
}
