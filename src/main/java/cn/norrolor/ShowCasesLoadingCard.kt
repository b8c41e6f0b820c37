/*
 * Fills a card with one centered, muted line telling the user that cases are still loading.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class ShowCasesLoadingCard(
    private val activity: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) { with(activity) { card.addText("案例加载中...", 16, activity.muted, false, Gravity.CENTER) } }
}
