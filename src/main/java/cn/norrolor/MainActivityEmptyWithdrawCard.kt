/*
 * Fills a card with one centered, muted line telling the user there are no withdrawal records yet.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class MainActivityEmptyWithdrawCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "暂无提现记录", 16, activity.muted, bold = false, align = Gravity.CENTER)
    }
}
