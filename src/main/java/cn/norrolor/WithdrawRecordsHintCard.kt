/*
 * Card body with one left-aligned line saying that withdrawals arrive within one to three working
 * days.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class WithdrawRecordsHintCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "提现1-3个工作日内到账，请耐心等待", 16, activity.ink, false, Gravity.LEFT)
}
