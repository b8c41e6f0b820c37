/*
 * Opens one album's detail page and checks that sales stats refetch, that sharing saves and shows
 * a decodable code, and that a watermark is uploaded, placed and saved.
 */
package cn.norrolor

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import javax.imageio.ImageIO

class AlbumToolsTest : AppHarness() {
    private lateinit var album: JSONObject

    @Before
    fun openAlbum() {
        // Income 88.8 is expected on the detail page as 88.80.
        album = server.addAlbum("年会", "5.00").put("income", "88.8")
        launch()
        tap("年会")
        waitFor("收入  ¥88.80")
    }

    @Test
    fun statsShowTheIncomeAsTheServerHasItNow() {
        // Changed after the page loaded, so the stats page must fetch again; 36.555 is expected as
        // 36.56.
        album.put("income", "36.555")
        tap("销售统计")
        waitFor("¥ 36.56")
        assertTrue(texts().contains("总收入"))
    }

    @Test
    fun shareShowsTheAlbumsCode() {
        tap("分享")
        waitUntil("code") { activity.shareQrBitmap != null }
        assertEquals(240, activity.shareQrBitmap!!.width)
        // The server keeps the code image under qrcode/<id>.png; ZXing decodes it and the text
        // must be the album page path with that id.
        val image = ImageIO.read(server.files["qrcode/${album.getInt("id")}.png"]!!.inputStream())
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
        assertEquals("pages/album/index?id=${album.getInt("id")}", text)
        // With the server closed, calling OpenShare directly must fail and leave the retry button
        // and a non-blank error.
        server.close()
        OpenShare(activity)()
        waitFor("重新加载")
        assertTrue(activity.shareQrError.isNotBlank())
    }

    @Test
    fun watermarkIsUploadedPlacedAndSaved() {
        tap("水印")
        waitFor("当前水印：未设置")
        tap("上传水印图片")
        // The file is JPEG data despite its .png name.
        pick(jpeg("logo.png", 0xffffff))
        waitUntil { toast() == "水印图片已上传" }
        tap("左上")
        tap("保存水印")
        waitFor("当前水印：左上")
        // The album's shuiyin field holds a JSON string whose image must end with one of the
        // stored file keys.
        val saved = JSONObject(album.getString("shuiyin"))
        assertEquals("左上", saved.getString("position"))
        assertTrue(server.files.keys.any { saved.getString("image").endsWith(it) })
    }
}
