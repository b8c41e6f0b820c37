/*
 * Shows the FTP receive, upload, failure and pending counts, then the upload items, or a waiting
 * message when there are none.
 */
package cn.norrolor

import android.widget.LinearLayout

internal class FtpProgressCard(
    private val host: MainActivity
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
    host.addText(card, "上传进度", 18, host.ink, true)
    host.addText(
        card,
        "已接收 ${host.ftpReceivedCount} 张，已上传 ${host.ftpUploadedCount} 张，失败 ${host.ftpFailedCount} 张，待上传 ${host.ftpPendingFiles.size} 张",
        15,
        host.muted
    )
    if (host.ftpUploadItems.isEmpty()) {
        host.addText(card, "等待相机通过 FTP 上传照片", 15, host.muted)
    } else {
        // Only the last 20 items are drawn, and each index counts from 0 within that slice.
        host.ftpUploadItems.takeLast(20).forEachIndexed { index, item ->
            card.addView(host.uploadItemView(index, item))
        }
    }
    }
}
