/*
 * Fills a card with the fallback message in ink color, used by RemoteTextFallbackScroll.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class RemoteTextFallbackCard(
    private val activity: MainActivity,
    private val fallback: String
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) { card.addText(fallback, 16, activity.ink) }
    }
}
