/*
 * Fills a card with one muted line saying photos are still loading.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class CameraRollLoadingCard(
    private val host: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
    host.addText(card, "照片加载中...", 16, host.muted)
    }
}
