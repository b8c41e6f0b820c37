/*
 * Reports that saving the uploaded avatar into the profile failed, using a default message when
 * the error is blank.
 */
package cn.norrolor

internal class MainActivityAvatarSaveFailure(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.avatarUploadText = "头像保存失败：${error.ifBlank { "资料保存失败" }}"
        activity.showMyInfo()
        activity.toast(error.ifBlank { "资料保存失败" })
    }
}
