/*
 * Fills a task list card with a caller-supplied message, shown as muted body-size text.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class TaskListMessageCard(
    private val activity: MainActivity,
    private val message: String
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText(message, 16, activity.muted) }
    }
}
