/*
 * Fills a stats card with a muted total-income label above a large bold yuan amount from
 * albumIncome for this album.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONObject

internal class StatsIncomeCard(
    private val activity: MainActivity,
    private val album: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        with(activity) {
            card.addText("总收入", 16, activity.muted)
            card.addText("¥ ${activity.albumIncome(album)}", 38, activity.ink, bold = true)
        }
    }
}
