/*
 * Reports that the upload signature could not be obtained, with a default text when blank, then
 * passes false to completion.
 */
package cn.norrolor

internal class ConcurrentSignError(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val completion: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.markMobileUploadFailed(index, it.ifBlank { "上传签名获取失败" })
        completion(false)
    }
}
