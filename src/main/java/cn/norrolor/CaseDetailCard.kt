/*
 * Fills a card with a case's title, an optional image and its photo count. The title falls back to
 * a fixed label when blank. The count comes from the constructor's total, not from the JSON item.
 */
package cn.norrolor

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import org.json.JSONObject

internal class CaseDetailCard(private val item: JSONObject, private val host: MainActivity, private val total: Int) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        host.addText(card, item.optString("title").ifBlank { "案例活动" }, 20, host.ink, true)
        // The first non-blank of cover_url, poster_url and picture_url wins. For example, a blank
        // cover_url and a poster_url of "a.jpg" give "a.jpg".
        val img = item.optString("cover_url").ifBlank { item.optString("poster_url").ifBlank { item.optString("picture_url") } }
        // If all three keys are blank, no image view is added and the count follows the title
        // directly.
        if (img.isNotBlank()) {
            val imageView = ImageView(host).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                background = host.rounded(host.paleBlue, host.dp(8), host.paleBlue)
                // This clips the loaded image to the outline of the rounded background.
                clipToOutline = true
                Glide.with(this).load(img).into(this)
            }
            card.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, host.dp(220)).apply { topMargin = host.dp(12) })
        }
        host.addText(card, "照片：$total 张", 15, host.muted)
    }
}
