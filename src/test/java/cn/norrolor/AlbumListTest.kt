/*
 * Checks the album list and its detail page against the test server, including the empty list and
 * a failed reload.
 */
package cn.norrolor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AlbumListTest : AppHarness() {
    @Test
    fun listsAlbumsAndOpensOne() {
        // The first album gets a price, a share percent and an income; the second keeps the server
        // defaults.
        server.addAlbum("婚礼跟拍", "2.00").put("share_percent", "20").put("income", "36.5")
        server.addAlbum("毕业合影")
        launch()
        waitFor("婚礼跟拍")
        assertTrue(texts().containsAll(listOf("毕业合影", "＋ 创建相册", "2.00元/张", "我的分成 20%")))
        tap("婚礼跟拍")
        // An income of "36.5" must be shown with two decimals, as 36.50.
        waitFor("收入  ¥36.50")
        assertEquals(MainActivity.Page.TASK_DETAIL, activity.currentPage)
        assertTrue(texts().containsAll(listOf("价格  2.00元/张", "数量  0张", "我的分成  20.00%", "相册照片", "水印")))
    }

    @Test
    fun emptyListAndServerFailure() {
        launch()
        waitFor("暂无相册")
        // With the server closed, the reload from the profile page can only fail, so the error
        // field fills while the create entry stays on screen.
        server.close()
        tap("我的")
        tap("我的相册")
        waitUntil { activity.albumsError.isNotBlank() }
        assertTrue(texts().contains("＋ 创建相册"))
    }
}
