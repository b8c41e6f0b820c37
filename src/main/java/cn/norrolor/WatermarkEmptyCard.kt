/*
 * Card body with one muted prompt asking the user to choose an album first.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class WatermarkEmptyCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "请先选择相册", 16, activity.muted)
}
