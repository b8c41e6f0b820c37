/*
 * Adds one card to a scroll container, whose body is the fallback message drawn by
 * RemoteTextFallbackCard.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class RemoteTextFallbackScroll(
    private val activity: MainActivity,
    private val fallback: String
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        scroll.addView(activity.card(RemoteTextFallbackCard(activity, fallback)))
    }
}
