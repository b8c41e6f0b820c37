/*
 * Appends one case card per JSON object in the array to the scrolling column, or a single
 * empty-state card when the array has no entries.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONArray

internal class ShowCasesListSection(
    private val cases: JSONArray,
    private val activity: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(scroll: LinearLayout) {
        if (cases.length() == 0) scroll.addView(activity.card(ShowCasesEmptyCard(activity)))
        for (i in 0 until cases.length()) {
            // Entries that are not objects are skipped, so an array of only such entries shows no
            // cards at all.
            val item = cases.optJSONObject(i) ?: continue
            scroll.addView(activity.card(ShowCasesCaseCard(activity, item)))
        }
    }
}
