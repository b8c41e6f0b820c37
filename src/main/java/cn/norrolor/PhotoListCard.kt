/*
 * Fills the photo list card with counts, a hint line and a bar of five action buttons. The
 * selection count and the button flags read host.selectedPhotoIds when the card is built. After
 * any selection change the list has to be rendered again, which SelectAllPhotos and
 * ClearPhotoSelection do.
 */
package cn.norrolor

import android.widget.LinearLayout
import org.json.JSONArray

internal class PhotoListCard(private val host: MainActivity, private val photos: JSONArray, private val total: Int) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        // Compares the photos in this array with the overall total, for example "已加载 20 / 57 张照片".
        host.addText(card, "已加载 ${photos.length()} / $total 张照片", 17, host.ink, true)
        host.addText(card, "已选择 ${host.selectedPhotoIds.size} 张", 15, host.muted)
        host.addText(card, "单击预览，点右上角圆点选择", 14, host.muted)
        val bar = LinearLayout(host).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, host.dp(10), 0, 0)
            // Each button gets zero width and weight 1, so the five split the row equally.
            addView(host.selectButton("全选", false, SelectAllPhotos(host, total)), LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(3), 0, host.dp(3), 0) })
            addView(host.selectButton("取消", false, ClearPhotoSelection(host, total)), LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(3), 0, host.dp(3), 0) })
            // Delete, change category and retouch pass true only when at least one photo is
            // selected; select-all and cancel always pass false.
            addView(host.selectButton("删除", host.selectedPhotoIds.isNotEmpty(), ConfirmDeletePhotos(host)), LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(3), 0, host.dp(3), 0) })
            addView(host.selectButton("改分类", host.selectedPhotoIds.isNotEmpty(), UpdatePhotoCategory(host)), LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(3), 0, host.dp(3), 0) })
            addView(host.selectButton("修图", host.selectedPhotoIds.isNotEmpty(), OpenRetouch(host)), LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(3), 0, host.dp(3), 0) })
        }
        card.addView(bar)
    }
}
