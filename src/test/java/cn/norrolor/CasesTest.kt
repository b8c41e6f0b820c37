/*
 * Fills the test server's case list and photos, then checks the list fields, the detail page with
 * its photo tiles, and the messages shown when a case or the server fails.
 */
package cn.norrolor

import android.widget.ImageView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CasesTest : AppHarness() {
    @Test
    fun listsCasesAndOpensOne() {
        // The tile image is 40×120, three times taller than wide, which the tile height check
        // relies on.
        val tall = server.fileUrl("case/tall.jpg").also { server.files["case/tall.jpg"] = jpeg("t.jpg", 0x224466, 40, 120).readBytes() }
        server.cases += JSONObject().put("id", 7).put("title", "森林婚礼").put("photo_count", 2).put("create_time", "2026-10-01")
        // This case has an empty title and only a start_time, and must still list that time and
        // zero photos.
        server.cases += JSONObject().put("id", 8).put("title", "").put("start_time", "2026-09-09")
        server.casePhotos[7] = listOf(tall, tall)
        launch()
        tap("案例")
        waitFor("森林婚礼")
        assertTrue(texts().containsAll(listOf("案例活动", "时间：2026-10-01", "时间：2026-09-09", "照片：0 张")))
        tap("森林婚礼")
        waitFor("照片：2 张")
        assertEquals(7, activity.currentCaseId)
        // Tile heights must exceed twice the shown width, so tiles follow the image's aspect ratio
        // rather than a fixed square.
        waitUntil("tile heights") { tiles(activity.window.decorView).let { it.size == 2 && it.all { t -> t.layoutParams.height > t.width * 2 } } }
    }

    /**
     * Only ImageViews that already hold a drawable count, so the wait lasts until both images have
     * loaded.
     */
    private fun tiles(root: android.view.View): List<ImageView> = when (root) {
        is ImageView -> if (root.drawable != null) listOf(root) else emptyList()
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { tiles(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun failedLoadsShowTheMessage() {
        // Case 9 has no entry in casePhotos, so opening it must show the server's not-found
        // message.
        server.cases += JSONObject().put("id", 9).put("title", "空案例")
        launch()
        tap("案例")
        tap("空案例")
        waitFor("案例不存在")
        server.close()
        // Going back with the server closed makes the list reload fail; once the loading text is
        // gone, the old entry must not be on screen.
        tap("‹ 返回")
        waitUntil { texts().none { it == "案例加载中..." } }
        assertTrue(texts().none { it == "空案例" })
    }
}
