/*
 * Fills a card with one centered, muted line saying no cases exist yet.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class ShowCasesEmptyCard(
    private val activity: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) { with(activity) { card.addText("暂无案例", 16, activity.muted, false, Gravity.CENTER) } }
}
