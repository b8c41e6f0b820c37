/*
 * Draws the upload progress section. It shows a heading, then the total, success and fail counts,
 * then a horizontal bar. Below the bar it adds one row for each entry in the activity's upload
 * list, built by uploadItemView.
 */
package cn.norrolor

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.ProgressBar

internal class UploadProgressCard(
    private val activity: MainActivity,
    private val total: Int,
    private val totalProgress: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "上传进度", 19, activity.ink, true)
        activity.addText(card, "共 $total 张，成功 ${activity.mobileUploadSuccess} 张，失败 ${activity.mobileUploadFail} 张", 15, activity.muted)
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            // With max fixed at 100, totalProgress is read as a percentage: a value of 45 fills
            // 45% of the bar.
            max = 100
            progress = totalProgress
            progressTintList = ColorStateList.valueOf(activity.blue)
            progressBackgroundTintList = ColorStateList.valueOf(Color.rgb(226, 232, 240))
        }
        card.addView(bar, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            activity.dp(8),
        ).apply { setMargins(0, activity.dp(8), 0, activity.dp(12)) })
        // The rows are rebuilt from the current list each time the card is built, and each item's
        // position is passed in with it.
        activity.mobileUploadItems.forEachIndexed { index, item ->
            card.addView(activity.uploadItemView(index, item))
        }
    }
}
