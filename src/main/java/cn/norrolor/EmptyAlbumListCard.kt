/*
 * Fills the empty-album card with a centred bold heading and a centred muted hint to create an
 * album first.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

class EmptyAlbumListCard(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(body: LinearLayout) {
        with(activity) {
            body.addText("暂无相册", 20, activity.ink, true, Gravity.CENTER)
            body.addText("创建一个相册后，就可以上传照片并查看销售数据。", 15, activity.muted, false, Gravity.CENTER)
        }
    }
}
