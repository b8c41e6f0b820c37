/*
 * Lays out the upload categories as a grid with three equal-width select buttons per row. The
 * button whose category equals the activity's selected category is highlighted, and each button
 * runs UploadCategorySelect for its own category. An empty list shows only the heading.
 */
package cn.norrolor

import android.view.View
import android.widget.LinearLayout

internal class UploadCategoryGrid(private val activity: MainActivity, private val categories: List<String>) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        activity.addText(card, "选择分类", 19, activity.ink, true)
        // chunked(3) splits seven categories, for example, into rows of 3, 3 and 1, so the last
        // row gets two spacers.
        categories.chunked(3).forEach { rowCategories ->
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, activity.dp(8), 0, 0)
            }
            rowCategories.forEach { category ->
                row.addView(activity.selectButton(category, activity.selectedUploadCategory == category, UploadCategorySelect(activity, category)).apply {
                    layoutParams = LinearLayout.LayoutParams(0, activity.dp(42), 1f).apply { setMargins(activity.dp(3), 0, activity.dp(3), 0) }
                })
            }
            // Pad the last row with empty cells so every row has three columns
            repeat(3 - rowCategories.size) {
                // The spacer uses the same weight, height and margins as a button, so the columns
                // line up across rows.
                row.addView(View(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(0, activity.dp(42), 1f).apply { setMargins(activity.dp(3), 0, activity.dp(3), 0) }
                })
            }
            card.addView(row)
        }
    }
}
