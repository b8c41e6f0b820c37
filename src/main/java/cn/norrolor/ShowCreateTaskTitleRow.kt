/*
 * Adds the album title row to a card: an 88 dp label on the left and the supplied title input, 54
 * dp tall, filling the rest of the width.
 */
package cn.norrolor

import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

internal class ShowCreateTaskTitleRow(
    private val activity: MainActivity,
    private val titleInput: EditText
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(TextView(activity).apply { text = "相册标题"; textSize = 17f; setTextColor(activity.ink) }, LinearLayout.LayoutParams(activity.dp(88), ViewGroup.LayoutParams.WRAP_CONTENT))
            // The input is created elsewhere and passed in, so it must not already have a parent,
            // or addView throws.
            row.addView(titleInput, LinearLayout.LayoutParams(0, activity.dp(54), 1f))
            card.addView(row)
    }
}
