/*
 * Builds a task card from an album: the title, then a row holding a 96dp square cover and a column
 * of details. The showPrice and showIncome flags decide whether the price line and the two income
 * lines appear. The quantity line is always shown.
 */
package cn.norrolor

import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject

internal class TaskDetailCard(private val host: MainActivity, private val album: JSONObject, private val showPrice: Boolean, private val showIncome: Boolean) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        host.addText(card, host.albumTitle(album), 24, host.ink, true)
        val row = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, host.dp(16), 0, 0)
            addView(host.albumCover(album), LinearLayout.LayoutParams(host.dp(96), host.dp(96)))
            // The details column gets zero width and weight 1, so it takes the space left beside
            // the cover.
            addView(LinearLayout(host).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(host.dp(14), 0, 0, 0)
                // If the album has no price key, the line shows "0.00".
                if (showPrice) host.addText(this, "价格  ${album.optString("price", "0.00")}元/张", 16, host.ink)
                host.addText(this, "数量  ${album.optString("photo_count", "0")}张", 16, host.ink)
                if (showIncome) {
                    // The share percent is turned into a string and passed through host.money
                    // before the percent sign is added.
                    host.addText(this, "我的分成  ${host.money(host.albumSharePercent(album).toString())}%", 16, host.ink)
                    host.addText(this, "收入  ¥" + host.albumIncome(album), 16, host.ink)
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        card.addView(row)
    }
}
