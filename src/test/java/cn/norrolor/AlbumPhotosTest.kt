/*
 * Opens one album's photo list, seeded with two photos in one category, and drives preview, bulk
 * delete, category change and server-side retouching through taps and dialogs.
 */
package cn.norrolor

import android.content.DialogInterface
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import javax.imageio.ImageIO

class AlbumPhotosTest : AppHarness() {
    @Before
    fun openPhotos() {
        // a.jpg is 80×60 and mid-grey (0x80 per channel), which the preview size check and the
        // brightness check rely on.
        val album = server.addAlbum("校园运动会").getInt("id")
        server.addPhoto(album, "a.jpg", jpeg("a.jpg", 0x808080, 80, 60).readBytes(), "精选")
        server.addPhoto(album, "b.jpg", jpeg("b.jpg", 0x404040).readBytes(), "精选")
        launch()
        tap("校园运动会")
        tap("相册照片")
        waitFor("已加载 2 / 2 张照片")
    }

    /**
     * Flattens the view tree parent-first, keeping every view rather than only text, so dialog
     * windows can be searched for SeekBars and labels.
     */
    private fun views(root: android.view.View = activity.window.decorView): List<android.view.View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun listsAndPreviewsWithPixelSize() {
        tap("a.jpg")
        val info = views(dialog().window!!.decorView).filterIsInstance<android.widget.TextView>().first { it.text.startsWith("第 ") }
        waitUntil("pixel size") { info.text.contains("×") }
        // a.jpg, added first, is expected as photo 2 of 2, so the list shows b.jpg first.
        assertTrue(info.text.toString(), info.text.startsWith("第 2 / 2 张  a.jpg  80×60"))
    }

    @Test
    fun deletesSelectedPhotos() {
        tap("全选")
        assertTrue(texts().contains("已选择 2 张"))
        tap("删除")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("已加载 0 / 0 张照片")
        assertTrue(server.photos.isEmpty())
    }

    @Test
    fun changesCategoryOfSelected() {
        // The first selection mark on screen belongs to b.jpg, which is why only the second server
        // photo changes category.
        tap("○")
        tap("改分类")
        // Item 1 is the second entry in the category list, expected to be 花絮.
        shadowOf(dialog()).clickOnItem(1)
        waitUntil { toast() == "分类已修改" }
        assertEquals(listOf("精选", "花絮"), server.photos.map { it.getString("category") })
    }

    @Test
    fun retouchesSelectedOnTheServer() {
        val before = server.photos[0].getString("url")
        tap("○")
        tap("○")
        tap("修图")
        val bright = views(dialog().window!!.decorView).filterIsInstance<SeekBar>().first()
        // Progress 160 must show as brightness 60, so the label is the progress minus 100.
        bright.progress = 160
        assertTrue(views(dialog().window!!.decorView).any { it is android.widget.TextView && it.text == "亮度：60" })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == "修图完成" }
        val photo = server.photos[0]
        assertNotEquals(before, photo.getString("url"))
        val image = ImageIO.read(server.files[photo.getString("key")]!!.inputStream())
        // The blue channel of a.jpg started at 0x80, so it must now exceed 0x80 + 60 = 188 for the
        // retouch to count.
        assertTrue(image.getRGB(10, 10) and 0xff > 0x80 + 60)
    }
}
