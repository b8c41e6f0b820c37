/*
 * Card body showing one muted line saying the watermark configuration is loading.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class WatermarkLoadingCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) = activity.addText(card, "水印配置加载中...", 16, activity.muted)
}
