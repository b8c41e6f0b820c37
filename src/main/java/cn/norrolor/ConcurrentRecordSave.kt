/*
 * Runs once the file is stored in COS. It moves the item to the record-saving stage and asks
 * MainActivity to save the record. Success and error handlers get the same index and completion.
 */
package cn.norrolor

internal class ConcurrentRecordSave(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val voteId: Int,
    private val passd: String,
    private val cosKey: String,
    private val fileName: String,
    private val category: String,
    private val completion: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // 96 lies above the 90 cap that upload progress applies, so the bar keeps rising into the
        // save stage.
        mainActivity.updateMobileUploadItem(index, "保存记录", 96)
        mainActivity.saveMobileUploadRecord(
            voteId,
            passd,
            cosKey,
            fileName,
            category,
            ConcurrentUploadSuccess(mainActivity, index, completion),
            ConcurrentRecordSaveError(mainActivity, index, completion)
        )
    }
}
