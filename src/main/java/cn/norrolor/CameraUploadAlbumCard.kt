/*
 * Builds the header of the camera upload card for one album. The album title sits on the left, and
 * a fixed-width column on the right shows a connection badge above the camera status text. The
 * chosen upload category follows below the header. Every value is read from the host when the card
 * is drawn, so later changes show only after the card is rebuilt.
 */
package cn.norrolor

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONObject

internal class CameraUploadAlbumCard(
    private val host: MainActivity,
    private val album: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
    val header = LinearLayout(host).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = host.dp(52)
    }
    // Width 0 with weight 1 lets the title fill whatever space the 132dp device box leaves.
    header.addView(TextView(host).apply {
        text = host.albumTitle(album)
        textSize = 19f
        setTextColor(host.ink)
        setTypeface(null, Typeface.BOLD)
        maxLines = 1
    }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
    val deviceBox = LinearLayout(host).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
    }
    deviceBox.addView(TextView(host).apply {
        // A blank camera device name counts as not connected, and the same test picks the badge
        // colour below.
        text = if (host.cameraDeviceName.isBlank()) "未连接" else "已启动"
        textSize = 14f
        setTypeface(null, Typeface.BOLD)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        background = host.rounded(if (host.cameraDeviceName.isBlank()) Color.rgb(217, 119, 6) else Color.rgb(22, 163, 74), host.dp(18), 0)
    }, LinearLayout.LayoutParams(host.dp(88), host.dp(34)))
    deviceBox.addView(TextView(host).apply {
        text = host.cameraStatusText
        textSize = 12f
        setTextColor(host.muted)
        gravity = Gravity.RIGHT
        maxLines = 1
        setPadding(0, host.dp(3), 0, 0)
    }, LinearLayout.LayoutParams(host.dp(124), host.dp(18)))
    // 132dp is wide enough for the 124dp status line, and the 52dp height matches the header's
    // minimum height.
    header.addView(deviceBox, LinearLayout.LayoutParams(host.dp(132), host.dp(52)))
    card.addView(header)
    // An empty or whitespace-only category is shown with the default label.
    host.addText(card, "分类：${host.selectedUploadCategory.ifBlank { "默认" }}", 14, host.muted)
    }
}
