/*
 * Stores the saved watermark code on the selected album, falling back to the requested code when
 * the reply lacks shuiyin, then refreshes the watermark page only if it is open.
 */
package cn.norrolor

import org.json.JSONObject

class SaveAlbumWatermarkHandler(private val code: String, private val activity: MainActivity) : (JSONObject) -> Unit {
    override fun invoke(result: JSONObject) {
        val savedCode = result.optString("shuiyin", code)
        activity.selectedAlbum = (activity.selectedAlbum ?: JSONObject()).put("shuiyin", savedCode)
        activity.watermarkStateAlbumId = 0
        if (activity.currentPage == MainActivity.Page.WATERMARK) activity.showWatermarkPage()
        activity.toast(result.optString("message", "水印已保存"))
    }
}
