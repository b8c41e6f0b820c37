/*
 * Runs after the avatar file reaches COS and saves the file's URL into the user profile as a
 * second step.
 */
package cn.norrolor

import org.json.JSONObject

internal class MainActivityAvatarSignSuccess(
    private val sign: JSONObject,
    private val activity: MainActivity,
    private val cosKey: String,
) : () -> Unit {
    override fun invoke() {
        val cdnUrl = sign.optString("cdn_url").ifBlank { "https://cos.cdn.example/$cosKey" }
        activity.avatarUploadText = "头像上传中：保存资料"
        activity.showMyInfo()
        // Saves with refresh off and silent on, so the outcome is reported through
        // MainActivityAvatarSaved or MainActivityAvatarSaveFailure, and each of them redraws the
        // profile page.
        activity.updateProfile(
            avatarUrl = cdnUrl,
            refresh = false,
            silent = true,
            onOk = MainActivityAvatarSaved(activity, cdnUrl),
            onFail = MainActivityAvatarSaveFailure(activity),
        )
    }
}
