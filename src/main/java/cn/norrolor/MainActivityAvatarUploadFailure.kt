/*
 * Handles a failed avatar file upload: it drops the picked local image, puts the error in the
 * status text and toasts it.
 */
package cn.norrolor

internal class MainActivityAvatarUploadFailure(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.avatarUri = null
        activity.avatarUploadText = "头像上传失败：${error.ifBlank { "COS上传失败" }}"
        activity.showMyInfo()
        activity.toast(error.ifBlank { "COS上传失败" })
    }
}
