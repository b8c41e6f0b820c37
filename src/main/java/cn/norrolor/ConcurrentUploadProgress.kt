package cn.norrolor

internal class ConcurrentUploadProgress(
    private val mainActivity: MainActivity,
    private val index: Int
) : (Int) -> Unit {
    /**
     * Example: 50% gives 18 + 50*72/100 = 54. Values outside 0..100 are clamped to 18..90.
     */
    override fun invoke(percent: Int) {
        // Map the upload percentage onto the 18..90 range of the overall item progress.
        mainActivity.updateMobileUploadItem(index, "上传中 $percent%", (18 + percent * 72 / 100).coerceIn(18, 90))
    }
}
