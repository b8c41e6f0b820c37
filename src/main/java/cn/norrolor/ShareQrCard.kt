/*
 * Builds the share card's status area. It shows a centered muted message chosen from the loading
 * state and the error text, plus a full-width retry button whenever no load is running.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class ShareQrCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        // Loading takes precedence over an error, and a blank error falls through to the
        // not-loaded text.
        val message = when {
            activity.shareQrLoading -> "小程序码加载中..."
            activity.shareQrError.isNotBlank() -> activity.shareQrError
            else -> "小程序码未加载"
        }
        with(activity) { card.addText(message, 18, activity.muted, false, Gravity.CENTER) }
        if (!activity.shareQrLoading) {
            card.addView(
                activity.compactActionButton("重新加载", true, ShareRetryAction(activity)),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(38)).apply { setMargins(0, activity.dp(12), 0, 0) }
            )
        }
    }
}
