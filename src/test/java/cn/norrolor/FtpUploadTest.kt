package cn.norrolor

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubMediaProvider
import java.net.ServerSocket
import java.net.URL

class FtpUploadTest : AppHarness() {
    private val sent = mutableMapOf<String, ByteArray>()

    private fun send(name: String) {
        val bytes = jpeg(name, 0x556677).readBytes().also { sent[name] = it }
        Thread { URL("ftp://camera:123456@127.0.0.1:${activity.ftpPort}/$name;type=i").openConnection().getOutputStream().use { it.write(bytes) } }
            .apply { start(); join(10000) }
    }

    @Test
    fun camerasFilesArriveAndUpload() {
        Robolectric.setupContentProvider(StubMediaProvider::class.java, "media").images += jpeg("p1.jpg", 0x102030) to System.currentTimeMillis() / 1000
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        server.addAlbum("马拉松")
        launch()
        activity.ftpPort = ServerSocket(0).use { it.localPort }
        tap("马拉松")
        tap("上传照片")
        tap("相机上传")
        tap("无线FTP上传")
        waitFor("FTP服务运行中")
        assertTrue(texts().contains("FTP服务器地址：请连接Wi-Fi"))
        send("IMG_0001.jpg")
        send("IMG_0002.jpg")
        waitFor("已接收 2 张，已上传 2 张，失败 0 张，待上传 0 张")
        assertEquals(sent.keys, server.photos.map { it.getString("file_name") }.toSet())
        server.photos.forEach { assertTrue(sent[it.getString("file_name")]!!.contentEquals(server.files[it.getString("key")]!!)) }
        tap("复制信息")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("FTP服务器地址：\nFTP端口：${activity.ftpPort}\nFTP用户名：camera\nFTP密码：123456", clip)
        tap("重启服务")
        waitFor("FTP服务运行中")
        // A file that arrives while a phone upload runs waits for it, then uploads.
        tap("‹ 返回")
        tap("‹ 返回")
        tap("手机相册")
        tap("p1.jpg")
        synchronized(server) {
            tap("上传选中照片")
            send("IMG_0003.jpg")
            waitUntil { activity.ftpReceivedCount == 3 }
        }
        waitFor("上传完成：成功 1 张，失败 0 张")
        tap("相机上传")
        tap("无线FTP上传")
        waitFor("已接收 3 张，已上传 3 张，失败 0 张，待上传 0 张")
        assertEquals(sent.keys + "p1.jpg", server.photos.map { it.getString("file_name") }.toSet())
    }
}
