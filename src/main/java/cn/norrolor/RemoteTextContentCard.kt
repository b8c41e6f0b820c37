/*
 * Fills a card with the loaded remote text in ink-colored body size, used by
 * RemoteTextContentScroll.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class RemoteTextContentCard(
    private val activity: MainActivity,
    private val contentText: String
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText(contentText, 16, activity.ink) }
    }
}
