/*
 * Builds the withdrawal record list: a header card, then either one empty-state card or one card
 * per record.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONArray

internal class MainActivityWithdrawRecordsScroll(
    private val activity: MainActivity,
    private val records: JSONArray,
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        scroll.addView(activity.card(MainActivityWithdrawRecordsHeader(activity)))
        if (records.length() == 0) {
            scroll.addView(activity.card(MainActivityEmptyWithdrawCard(activity)))
            return
        }
        for (i in 0 until records.length()) {
            // Entries that are not JSON objects give null from optJSONObject and are skipped, so
            // there can be fewer cards than records.length().
            records.optJSONObject(i)?.let { scroll.addView(activity.withdrawRecordCard(it)) }
        }
    }
}
