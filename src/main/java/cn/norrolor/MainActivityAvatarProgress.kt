/*
 * Shows the avatar upload percentage, and redraws the profile page only while it is the current
 * page.
 */
package cn.norrolor

internal class MainActivityAvatarProgress(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(it: Int) {
        activity.avatarUploadText = "头像上传中：$it%"
        if (activity.currentPage == MainActivity.Page.MY_INFO) activity.showMyInfo()
    }
}
