/*
 * Card body showing one centered, muted line saying the withdrawal account is loading.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class WithdrawAccountLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "提现账户加载中...", 16, activity.muted, false, Gravity.CENTER)
}
