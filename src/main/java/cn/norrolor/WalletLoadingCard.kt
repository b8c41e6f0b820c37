/*
 * Card body that shows only a centered, muted line saying the wallet is loading.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class WalletLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "钱包加载中...", 16, activity.muted, false, Gravity.CENTER)
}
