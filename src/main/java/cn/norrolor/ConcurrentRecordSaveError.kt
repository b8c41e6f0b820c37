/*
 * Reports a failed record save for one item, with a default text when the message is blank, then
 * signals false.
 */
package cn.norrolor

internal class ConcurrentRecordSaveError(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val completion: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.markMobileUploadFailed(index, it.ifBlank { "保存记录失败" })
        completion(false)
    }
}
