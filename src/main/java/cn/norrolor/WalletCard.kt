/*
 * Builds the wallet card: a header row with a balance label and a tappable withdrawal-records
 * link, then the balance in large text. The balance is read from host.balance when the card is
 * built.
 */
package cn.norrolor

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

internal class WalletCard(private val host: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        val row = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The label gets zero width and weight 1, which pushes the records link to the right end
        // of the row.
        row.addView(
            TextView(host).apply {
                text = "当前余额"
                textSize = 14f
                setTextColor(host.muted)
            },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        )
        row.addView(TextView(host).apply {
            text = "提现记录"
            textSize = 15f
            setTextColor(host.blueDark)
            gravity = Gravity.CENTER
            setPadding(host.dp(12), host.dp(7), host.dp(12), host.dp(7))
            background = host.rounded(host.paleBlue, host.dp(16), host.paleBlue)
            // Tapping the link opens the WITHDRAW_RECORDS page.
            setOnClickListener { host.openPage(MainActivity.Page.WITHDRAW_RECORDS) }
        })
        card.addView(row)
        // The balance is printed as host.balance gives it, with no formatting applied here.
        host.addText(card, "¥ ${host.balance}", 36, host.ink, true, Gravity.LEFT)
    }
}
