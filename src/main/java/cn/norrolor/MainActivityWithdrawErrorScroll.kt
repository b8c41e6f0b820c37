/*
 * Adds one card to the scroll container, and that card's content is drawn by
 * MainActivityWithdrawErrorCard with the given message.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class MainActivityWithdrawErrorScroll(
    private val activity: MainActivity,
    private val message: String,
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        scroll.addView(activity.card(MainActivityWithdrawErrorCard(activity, message)))
    }
}
