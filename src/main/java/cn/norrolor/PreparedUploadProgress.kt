package cn.norrolor

internal class PreparedUploadProgress(
    private val mainActivity: MainActivity,
    private val index: Int
) : (Int) -> Unit {
    /**
     * Example: 25% maps to 18 + 18 = 36, and 100% maps to 90.
     */
    override fun invoke(percent: Int) {
        // Map the upload percentage onto the 18..90 range of the overall item progress.
        val overall = (18 + percent * 72 / 100).coerceIn(18, 90)
        mainActivity.updateMobileUploadItem(index, "上传中 $percent%", overall)
    }
}
