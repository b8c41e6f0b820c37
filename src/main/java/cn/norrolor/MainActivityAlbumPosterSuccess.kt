/*
 * Applies a finished poster upload by keeping the COS key as the poster path and choosing a URL
 * for display.
 */
package cn.norrolor

import org.json.JSONObject

internal class MainActivityAlbumPosterSuccess(
    private val activity: MainActivity,
    private val cosKey: String,
    private val sign: JSONObject,
) : () -> Unit {
    override fun invoke() {
        activity.albumPosterPath = cosKey
        // Uses the sign response's cdn_url, or builds a URL from the COS key when that field is
        // missing or blank.
        activity.albumPosterDisplayUrl = sign.optString("cdn_url").ifBlank { "https://cos.cdn.example/$cosKey" }
        activity.albumPosterUploadText = "海报已上传，保存后生效"
        activity.showCreateTask()
    }
}
