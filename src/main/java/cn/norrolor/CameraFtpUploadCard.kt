/*
 * Fills a card with the album title in large bold ink text and, below it, the selected upload
 * category, showing 默认 when the category is blank.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONObject

class CameraFtpUploadCard(private val activity: MainActivity, private val album: JSONObject?) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        // addText is a LinearLayout extension declared inside MainActivity
        with(activity) {
            card.addText(albumTitle(album), 20, ink, true)
            card.addText("分类：${selectedUploadCategory.ifBlank { "默认" }}", 14, muted)
        }
    }
}
