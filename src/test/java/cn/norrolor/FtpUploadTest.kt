package cn.norrolor

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket
import java.net.URL

class FtpUploadTest : AppHarness() {
    @Test
    fun camerasFilesArriveAndUpload() {
        server.addAlbum("马拉松")
        launch()
        activity.ftpPort = ServerSocket(0).use { it.localPort }
        tap("马拉松")
        tap("上传照片")
        tap("相机上传")
        tap("无线FTP上传")
        waitFor("FTP服务运行中")
        assertTrue(texts().contains("FTP服务器地址：请连接Wi-Fi"))
        val sent = listOf("IMG_0001.jpg", "IMG_0002.jpg").associateWith { jpeg(it, 0x556677).readBytes() }
        sent.forEach { (name, bytes) ->
            Thread { URL("ftp://camera:123456@127.0.0.1:${activity.ftpPort}/$name;type=i").openConnection().getOutputStream().use { it.write(bytes) } }
                .apply { start(); join(10000) }
        }
        waitFor("已接收 2 张，已上传 2 张，失败 0 张，待上传 0 张")
        assertEquals(sent.keys, server.photos.map { it.getString("file_name") }.toSet())
        server.photos.forEach { assertTrue(sent[it.getString("file_name")]!!.contentEquals(server.files[it.getString("key")]!!)) }
        tap("复制信息")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("FTP服务器地址：\nFTP端口：${activity.ftpPort}\nFTP用户名：camera\nFTP密码：123456", clip)
    }
}
