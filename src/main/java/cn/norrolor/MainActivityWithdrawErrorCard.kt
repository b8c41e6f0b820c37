/*
 * Fills a card with one centered, muted line holding the withdrawal load error, or a default
 * message when the error text is blank.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class MainActivityWithdrawErrorCard(
    private val activity: MainActivity,
    private val message: String,
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, message.ifBlank { "提现记录加载失败" }, 16, activity.muted, bold = false, align = Gravity.CENTER)
    }
}
