/*
 * Card body showing one centered, muted line saying that withdrawal records are loading.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class WithdrawRecordsLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "提现记录加载中...", 16, activity.muted, false, Gravity.CENTER)
}
