/*
 * Fills a task detail card with a muted prompt asking the user to choose an album first.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class TaskDetailEmptyCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText("请先选择相册", 16, activity.muted) }
    }
}
