/*
 * Fills a case card with a row holding a cover image beside a column of title, photo count and
 * time. Tapping the card stores the case object and its id on the activity before it opens the
 * case detail page, so that page can read them.
 */
package cn.norrolor

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject

internal class ShowCasesCaseCard(
    private val activity: MainActivity,
    private val item: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            // Both the cover_url and picture_url keys go to the activity's image helper, and the
            // image is fixed at 142 by 112 dp.
            row.addView(
                activity.caseImageView(item, "cover_url", "picture_url"),
                LinearLayout.LayoutParams(activity.dp(142), activity.dp(112))
            )
            val info = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(activity.dp(16), 0, 0, 0)
            }
            with(activity) {
                info.addText(item.optString("title").ifBlank { "案例活动" }, 18, activity.ink, true)
                info.addText("照片：${item.optInt("photo_count")} 张", 15, activity.ink)
                // create_time wins and start_time is only a fallback; if both are blank, the time
                // line is left out.
                val time = item.optString("create_time").ifBlank { item.optString("start_time") }
                if (time.isNotBlank()) info.addText("时间：$time", 14, activity.muted)
            }
            row.addView(info, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            card.addView(row)
            card.setOnClickListener {
                activity.selectedCase = item
                activity.currentCaseId = item.optInt("id")
                activity.openPage(MainActivity.Page.CASE_DETAIL)
            }
    }
}
