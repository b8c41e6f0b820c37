package cn.norrolor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreateAlbumTest : AppHarness() {
    @Test
    fun createsAlbumThroughTheForm() {
        launch()
        tap("＋ 创建相册")
        input("请输入相册标题", "海边写真")
        tap("2元")
        tap("其他")
        input("自定义售价（元/张）", "3.5")
        tap("－")
        tap("－")
        tap("＋")
        assertTrue(texts().contains("29%"))
        tap("上传海报")
        pick(jpeg("poster.jpg", 0x3366cc))
        waitFor("海报已上传，保存后生效")
        tap("保存相册")
        waitFor("价格  3.50元/张")
        val album = server.albums.single()
        assertEquals("海边写真", album.getString("title"))
        assertEquals("29", album.getString("share_percent"))
        assertTrue(server.files.containsKey(album.getString("poster")))
        tap("‹ 返回")
        waitFor("海边写真")
        assertTrue(texts().containsAll(listOf("3.50元/张", "我的分成 29%")))
    }

    @Test
    fun blankTitleOrUnreadablePriceSendsNothing() {
        launch()
        tap("＋ 创建相册")
        tap("保存相册")
        assertEquals("请输入相册标题", toast())
        input("请输入相册标题", "夜景")
        tap("其他")
        input("自定义售价（元/张）", "abc")
        tap("保存相册")
        assertEquals("请输入正确的售价", toast())
        Thread.sleep(300)
        assertTrue(server.albums.isEmpty())
    }
}
