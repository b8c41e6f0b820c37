package cn.norrolor

import android.Manifest
import android.content.DialogInterface
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StubMediaProvider

class UploadTest : AppHarness() {
    private lateinit var album: JSONObject
    private lateinit var media: StubMediaProvider

    @Before
    fun openUpload() {
        media = Robolectric.setupContentProvider(StubMediaProvider::class.java, "media")
        val now = System.currentTimeMillis() / 1000
        for (i in 1..5) media.images += jpeg("p$i.jpg", 0x102030 * i) to now - (if (i == 5) 3 * 86400 else i.toLong())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        album = server.addAlbum("亲子活动")
        launch()
        tap("亲子活动")
        tap("上传照片")
        waitFor("选择分类")
    }

    private fun pickAndUpload(vararg names: String, all: Boolean = false) {
        tap("手机相册")
        waitFor("共 4 张，已选择 0 张")
        if (all) {
            tap("全部")
            waitFor("共 5 张")
        }
        names.forEach { tap(it) }
        tap("上传选中照片")
    }

    @Test
    fun uploadPageChoosesCategory() {
        assertTrue(texts().containsAll(listOf("亲子活动", "摄影师：13800000000", "精选", "花絮", "合影", "手机相册", "相机上传", "电脑上传")))
        tap("合影")
        assertEquals("合影", activity.selectedUploadCategory)
        assertTrue(texts().contains("分类：合影") || find("合影") != null)
    }

    @Test
    fun computerDialogGivesTheServersAddress() {
        tap("电脑上传")
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = shadowOf(dialog()).message.toString()
        assertTrue(message, message.contains("/upload/${album.getInt("id")}") && message.contains(album.getString("passd")))
    }

    @Test
    fun uploadsOneAtATime() {
        tap("花絮")
        pickAndUpload("p1.jpg", "p3.jpg")
        synchronized(server) {
            pickAndUpload("p2.jpg")
            assertEquals("上传中不能开始新的上传", toast())
        }
        tap("‹ 返回")
        waitFor("上传完成：成功 2 张，失败 0 张")
        assertTrue(texts().contains("共 2 张，成功 2 张，失败 0 张"))
        assertEquals(listOf("p1.jpg", "p3.jpg"), server.photos.map { it.getString("file_name") })
        assertTrue(server.photos.all { it.getString("category") == "花絮" })
        assertArrayEquals(media.images[0].first.readBytes(), server.files[server.photos[0].getString("key")])
    }

    @Test
    fun uploadsMoreThanThreeConcurrently() {
        pickAndUpload("p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg", all = true)
        waitFor("上传完成：成功 5 张，失败 0 张")
        assertEquals(setOf("p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg"), server.photos.map { it.getString("file_name") }.toSet())
    }

    @Test
    fun refusedRecordFailsOnlyItsItem() {
        pickAndUpload("p1.jpg", "p2.jpg", "p3.jpg")
        val passd = album.getString("passd")
        waitUntil { server.photos.size == 1 }
        album.put("passd", "000000")
        waitUntil { activity.mobileUploadItems[1].status.startsWith("失败") }
        album.put("passd", passd)
        waitFor("上传完成：成功 2 张，失败 1 张")
        assertEquals("失败：相册密码错误", activity.mobileUploadItems[1].status)
        assertEquals(listOf("p3.jpg", "p2.jpg"), activity.mobileUploadItems.map { it.fileName }.drop(1).reversed())
    }
}
