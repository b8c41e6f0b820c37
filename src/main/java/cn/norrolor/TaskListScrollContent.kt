/*
 * Fills a scroll container with the album-creation button first and then a card showing the given
 * message.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class TaskListScrollContent(private val activity: MainActivity, private val message: String) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        scroll.addView(activity.createAlbumButton())
        scroll.addView(activity.card(TaskListMessageCard(activity, message)))
    }
}
