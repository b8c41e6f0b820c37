/*
 * Builds the upload page's album summary row. A 104 dp square cover sits on the left. Beside it is
 * a stack with the album title, the photographer's mobile, the current upload text and a running
 * or idle status line. All of these values are read from the activity when the card is built, so
 * the card shows them as they were at that moment.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONObject

internal class UploadAlbumCard(private val activity: MainActivity, private val album: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        val photo = activity.albumCover(album)
        val photoRow = LinearLayout(activity)
        photoRow.orientation = LinearLayout.HORIZONTAL
        photoRow.addView(photo, LinearLayout.LayoutParams(activity.dp(104), activity.dp(104)))
        val text = LinearLayout(activity)
        text.orientation = LinearLayout.VERTICAL
        text.setPadding(activity.dp(14), 0, 0, 0)
        activity.addText(text, activity.albumTitle(album), 20, activity.ink, true)
        activity.addText(text, "摄影师：${activity.mobile}", 17, activity.ink)
        activity.addText(text, activity.mobileUploadText, 17, activity.ink)
        activity.addText(text, if (activity.mobileUploadRunning) "上传中，请保持App打开" else "上传状态：空闲", 17, activity.ink)
        // Zero width with weight 1 makes the text column fill all the space left after the
        // fixed-size cover.
        photoRow.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        card.addView(photoRow)
    }
}
