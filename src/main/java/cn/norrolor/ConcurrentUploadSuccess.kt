/*
 * Marks the item fully done at 100% and passes true to the shared completion.
 */
package cn.norrolor

internal class ConcurrentUploadSuccess(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val completion: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        mainActivity.updateMobileUploadItem(index, "上传成功", 100)
        completion(true)
    }
}
