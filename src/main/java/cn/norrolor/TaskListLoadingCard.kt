/*
 * Fills the task list card with a muted album-loading notice shown in place of the list.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class TaskListLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText("相册加载中...", 16, activity.muted) }
    }
}
