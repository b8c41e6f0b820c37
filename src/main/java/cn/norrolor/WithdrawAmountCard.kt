/*
 * Adds a bold amount heading with the caller's EditText below it, full width, 48 dp tall and 10 dp
 * down. The field must not already have a parent view when this runs.
 */
package cn.norrolor

import android.widget.EditText
import android.widget.LinearLayout

internal class WithdrawAmountCard(private val activity: MainActivity, private val amountInput: EditText) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "提现金额", 17, activity.ink, true)
        card.addView(amountInput, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)).apply {
            topMargin = activity.dp(10)
        })
    }
}
