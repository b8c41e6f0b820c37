/*
 * Shows a small muted label with the activity's balance below it in large bold text after a yuan
 * sign, both left-aligned.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class WithdrawBalanceCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "当前余额", 14, activity.muted, false, Gravity.LEFT)
        activity.addText(card, "¥ ${activity.balance}", 34, activity.ink, true, Gravity.LEFT)
    }
}
