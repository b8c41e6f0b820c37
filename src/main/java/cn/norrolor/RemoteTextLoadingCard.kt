/*
 * Fills a card with a single muted loading placeholder line for remote text.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class RemoteTextLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText("内容加载中...", 16, activity.muted) }
    }
}
