/*
 * Reports a failed poster upload: it stores a status line, redraws the create-task page, then
 * toasts the error, using a default message when the error is blank.
 */
package cn.norrolor

internal class MainActivityAlbumPosterFailure(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.albumPosterUploadText = "海报上传失败：${error.ifBlank { "COS上传失败" }}"
        activity.showCreateTask()
        activity.toast(error.ifBlank { "COS上传失败" })
    }
}
