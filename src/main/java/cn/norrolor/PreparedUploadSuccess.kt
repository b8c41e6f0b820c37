/*
 * Marks the item done and moves on with success raised by one. For example, index 3 with success 2
 * and fail 1 continues at index 4 with 3 and 1.
 */
package cn.norrolor

import android.net.Uri

internal class PreparedUploadSuccess(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val uris: List<Uri>,
    private val success: Int,
    private val fail: Int,
    private val voteId: Int,
    private val passd: String,
    private val category: String
) : () -> Unit {
    override fun invoke() {
        mainActivity.updateMobileUploadItem(index, "上传成功", 100)
        mainActivity.uploadMobilePhotoAt(uris, index + 1, success + 1, fail, voteId, passd, category)
    }
}
