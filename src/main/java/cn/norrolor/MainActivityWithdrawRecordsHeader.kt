/*
 * Fills a card with the centered, muted title line that heads the list of withdrawal records.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class MainActivityWithdrawRecordsHeader(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "提现记录", 16, activity.muted, bold = false, align = Gravity.CENTER)
    }
}
