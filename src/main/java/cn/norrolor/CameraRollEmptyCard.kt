/*
 * Fills a card with one muted line asking the user to pick an album first.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class CameraRollEmptyCard(
    private val host: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
    host.addText(card, "请先选择相册", 16, host.muted)
    }
}
