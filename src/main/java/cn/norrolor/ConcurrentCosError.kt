/*
 * Reports a COS upload failure for one item: marks its row failed, using a default text when
 * blank, then signals false.
 */
package cn.norrolor

internal class ConcurrentCosError(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val completion: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.markMobileUploadFailed(index, it.ifBlank { "COS上传失败" })
        completion(false)
    }
}
