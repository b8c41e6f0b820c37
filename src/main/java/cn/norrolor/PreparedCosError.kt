/*
 * Handles a COS failure in the one-after-another chain. It marks the item failed, then resumes at
 * the next index with fail raised by one and success kept.
 */
package cn.norrolor

import android.net.Uri

internal class PreparedCosError(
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
        mainActivity.markMobileUploadFailed(index, it.ifBlank { "COS上传失败" })
        mainActivity.uploadMobilePhotoAt(uris, index + 1, success, fail + 1, voteId, passd, category)
    }
}
