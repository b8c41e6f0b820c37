/*
 * Appends one card to the scrolling column, and ShowCasesErrorCard fills it with the same message.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class ShowCasesErrorSection(
    private val activity: MainActivity,
    private val message: String
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) { scroll.addView(activity.card(ShowCasesErrorCard(activity, message))) }
}
