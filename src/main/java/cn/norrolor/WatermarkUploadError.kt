/*
 * Shows the watermark upload error as a toast, or a default text.
 */
package cn.norrolor

internal class WatermarkUploadError(private val mainActivity: MainActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        mainActivity.toast(it.ifBlank { "水印图片上传失败" })
    }
}
