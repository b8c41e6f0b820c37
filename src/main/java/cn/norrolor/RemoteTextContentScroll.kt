/*
 * Adds one card to a scroll container, whose body is the remote text drawn by
 * RemoteTextContentCard.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class RemoteTextContentScroll(
    private val activity: MainActivity,
    private val contentText: String
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        scroll.addView(activity.card(RemoteTextContentCard(activity, contentText)))
    }
}
