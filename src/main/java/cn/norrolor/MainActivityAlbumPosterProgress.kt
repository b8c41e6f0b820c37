/*
 * Shows the poster upload percentage in the status text, and redraws the create-task page only
 * while it is visible.
 */
package cn.norrolor

internal class MainActivityAlbumPosterProgress(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(it: Int) {
        activity.albumPosterUploadText = "海报上传中：$it%"
        if (activity.currentPage == MainActivity.Page.CREATE_TASK) activity.showCreateTask()
    }
}
