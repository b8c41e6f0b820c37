/*
 * Copies the FTP host, port, user name and password as four plain-text lines to the system
 * clipboard, then shows a toast confirming the copy.
 */
package cn.norrolor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class CopyFtpConnectionInfoAction(private val serverHost: String, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        val text = "FTP服务器地址：$serverHost\nFTP端口：${activity.ftpPort}\nFTP用户名：${activity.ftpUser}\nFTP密码：${activity.ftpPassword}"
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("FTP连接信息", text))
        activity.toast("FTP连接信息已复制")
    }
}
