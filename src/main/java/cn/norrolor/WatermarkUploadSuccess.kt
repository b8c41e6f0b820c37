/*
 * Stores the uploaded URL as the watermark draft. It redraws the watermark page only when that
 * page is showing, using an empty JSON object without a selected album, then confirms.
 */
package cn.norrolor

import org.json.JSONObject

internal class WatermarkUploadSuccess(private val mainActivity: MainActivity, private val watermarkSourceUrl: String) : () -> Unit {
    override fun invoke() {
        mainActivity.watermarkDraftImageUrl = watermarkSourceUrl
        if (mainActivity.currentPage == MainActivity.Page.WATERMARK) {
            mainActivity.renderWatermarkPage(mainActivity.selectedAlbum ?: JSONObject())
        }
        mainActivity.toast("水印图片已上传")
    }
}
