/*
 * Builds the wireless FTP card from top to bottom. It shows a title, then the server status, then
 * a bordered box with the address, port, user and password to enter on the camera. Setup guidance
 * and a row of two buttons follow. The ip passed in is both displayed and handed to copyFtpInfo,
 * so the copied address always matches the one shown. All other values are read from the host at
 * draw time.
 */
package cn.norrolor

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout

internal class FtpConnectionCard(
    private val host: MainActivity,
    private val ip: String
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
    host.addText(card, "相机无线FTP上传", 19, host.ink, true)
    // The status text takes one colour while ftpServerRunning is true and another while it is
    // false.
    host.addText(card, host.ftpStatusText, 18, if (host.ftpServerRunning) Color.rgb(22, 163, 74) else Color.rgb(217, 119, 6), true, Gravity.CENTER)
    host.addText(card, "加载缓存图片/视频", 14, host.blue, false, Gravity.CENTER)

    val address = LinearLayout(host).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(host.dp(12), host.dp(12), host.dp(12), host.dp(12))
        background = host.rounded(Color.WHITE, host.dp(8), Color.rgb(239, 68, 68))
    }
    // A blank ip is replaced with a prompt to connect to Wi-Fi.
    host.addText(address, "FTP服务器地址：${ip.ifBlank { "请连接Wi-Fi" }}", 17, host.ink, false, Gravity.CENTER)
    host.addText(address, "FTP端口：${host.ftpPort}", 17, host.ink, false, Gravity.CENTER)
    host.addText(address, "FTP用户名：${host.ftpUser}", 17, host.ink, false, Gravity.CENTER)
    host.addText(address, "FTP密码：${host.ftpPassword}", 17, host.ink, false, Gravity.CENTER)
    // The margins separate the address box from the status lines above and the guidance text
    // below.
    card.addView(address, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        setMargins(0, host.dp(12), 0, host.dp(10))
    })
    host.addText(card, "相机和手机需连接同一个 Wi-Fi。尼康、佳能、索尼等支持 FTP 的相机，在网络/FTP传输设置里填入上面的地址即可。", 14, host.muted)

    val actions = LinearLayout(host).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, host.dp(12), 0, 0)
    }
    // Both buttons use width 0 with weight 1, so they split the row evenly. Their 6dp inner
    // margins add up to a 12dp gap between them.
    actions.addView(
        host.selectButton("重启服务", false, RestartFtpServerAction(host)),
        LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(0, 0, host.dp(6), 0) }
    )
    actions.addView(
        host.primaryButton("复制信息", { host.copyFtpInfo(ip) }),
        LinearLayout.LayoutParams(0, host.dp(42), 1f).apply { setMargins(host.dp(6), 0, 0, 0) }
    )
    card.addView(actions)
    }
}
