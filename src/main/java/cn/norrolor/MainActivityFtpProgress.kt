package cn.norrolor

internal class MainActivityFtpProgress(
    private val activity: MainActivity,
    private val item: MainActivity.MobileUploadItem,
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // Upload progress fills the 18..90 part of the item's overall bar
        val overall = (18 + progress * 72 / 100).coerceIn(18, 90)
        // Example: progress 50 gives 18 + 3600/100 = 54. Progress 100 or above gives 90.
        activity.updateFtpItem(item, "上传中 $progress%", overall)
    }
}
