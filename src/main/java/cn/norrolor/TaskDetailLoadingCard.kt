/*
 * Fills the task detail card with a muted album-loading notice shown in place of details.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class TaskDetailLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText("相册加载中...", 16, activity.muted) }
    }
}
