/*
 * Click handler that shows a toast and changes nothing while an upload is running; otherwise it
 * stores the category and rebuilds the upload page.
 */
package cn.norrolor

internal class UploadCategorySelect(private val activity: MainActivity, private val category: String) : () -> Unit {
    override fun invoke() {
        if (activity.mobileUploadRunning) {
            activity.toast("上传中不能切换分类")
            return
        }
        activity.selectedUploadCategory = category
        activity.showUploadPage()
    }
}
