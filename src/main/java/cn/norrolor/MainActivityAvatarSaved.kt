/*
 * Finishes an avatar change once the profile save succeeds: it stores the CDN URL, clears the
 * picked local image and the status text, then redraws.
 */
package cn.norrolor

internal class MainActivityAvatarSaved(
    private val activity: MainActivity,
    private val cdnUrl: String,
) : () -> Unit {
    override fun invoke() {
        activity.avatarUrl = cdnUrl
        activity.avatarUri = null
        activity.avatarUploadText = ""
        activity.toast("头像已更新")
        activity.showMyInfo()
    }
}
