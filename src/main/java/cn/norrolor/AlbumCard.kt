/*
 * Builds the body of one album card from an album JSON object: a bold title, then a row with a 96
 * dp cover beside a text column. The price and share lines appear only when albumPrice is
 * positive, while the photo count and creation time always appear. Tapping the card stores the
 * album on the activity and then opens the task detail page.
 */
package cn.norrolor

import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject

class AlbumCard(private val activity: MainActivity, private val album: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(body: LinearLayout) {
        with(activity) {
            body.addText(activity.albumTitle(album), 22, activity.ink, true)
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, activity.dp(12), 0, 0)
                    addView(activity.albumCover(album), LinearLayout.LayoutParams(activity.dp(96), activity.dp(96)))
                    // Width 0 with weight 1 lets this column take all the width the fixed cover
                    // leaves.
                    addView(LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(activity.dp(14), 0, 0, 0)
                        if (activity.albumPrice(album) > 0) {
                            addText("${album.optString("price", "0.00")}元/张", 17, activity.ink, true)
                            addText("我的分成 ${album.optString("share_percent", "0.00")}%", 15, activity.ink)
                        }
                        addText("照片 ${album.optString("photo_count", "0")} 张", 18, activity.blueDark, true)
                        addText(album.optString("create_time", ""), 13, activity.muted)
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            body.addView(row)
            body.setOnClickListener {
                activity.selectedAlbum = album
                // optInt gives 0 when "id" is missing or not numeric, so the detail page then sees
                // album id 0.
                activity.currentAlbumId = album.optInt("id")
                activity.openPage(MainActivity.Page.TASK_DETAIL)
            }
        }
    }
}
