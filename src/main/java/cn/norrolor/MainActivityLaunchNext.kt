/*
 * Runs each time one file of a concurrent mobile upload batch finishes, and tallies results in
 * atomic counters that every callback of the batch shares. It copies the counts into the
 * activity's status text and redraws the upload page. When the last file completes, it closes the
 * batch and resumes the other upload work. Otherwise it asks startMobileUploadConcurrentLaunchNext
 * to launch another file, using the shared nextIndex.
 */
package cn.norrolor

import android.net.Uri
import java.util.concurrent.atomic.AtomicInteger

internal class MainActivityLaunchNext(
    private val success: AtomicInteger,
    private val fail: AtomicInteger,
    private val completed: AtomicInteger,
    private val activity: MainActivity,
    private val uris: List<Uri>,
    private val nextIndex: AtomicInteger,
    private val voteId: Int,
    private val passd: String,
    private val category: String,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        if (ok) success.incrementAndGet() else fail.incrementAndGet()
        // completed is incremented only after success or fail has been counted, so the callback
        // that brings it to uris.size reads final tallies; with 3 URIs, for example, the third
        // callback sees 3 and closes the batch.
        val currentCompleted = completed.incrementAndGet()
        activity.mobileUploadSuccess = success.get()
        activity.mobileUploadFail = fail.get()
        activity.mobileUploadText = "上传中：已完成 $currentCompleted/${uris.size} 张"
        activity.refreshCurrentUploadPage()
        // Once every file has finished, files the Wi-Fi camera sent meanwhile start uploading, and a
        // finished camera run may start another. Auto upload takes priority over the manual queue,
        // after a 500 ms delay.
        if (currentCompleted >= uris.size) {
            activity.mobileUploadRunning = false
            activity.mobileUploadText = "上传完成：成功 ${success.get()} 张，失败 ${fail.get()} 张"
            activity.cameraUploadRunning = false
            activity.refreshCurrentUploadPage()
            activity.startNextFtpUpload()
            if (activity.currentPage == MainActivity.Page.CAMERA_UPLOAD && activity.cameraAutoUpload) {
                activity.cameraRefreshHandler.postDelayed({ activity.autoUploadTodayNewPhotos() }, 500)
            } else if (activity.currentPage == MainActivity.Page.CAMERA_UPLOAD && activity.cameraManualQueue.isNotEmpty()) {
                activity.cameraRefreshHandler.postDelayed({ activity.uploadNextManualCameraPhoto() }, 500)
            }
            return
        }
        // Passes on the same shared counters and index, so later callbacks keep adding to this
        // batch's totals.
        MainActivity.startMobileUploadConcurrentLaunchNext(
            nextIndex,
            uris,
            activity,
            voteId,
            passd,
            category,
            success,
            fail,
            completed,
        )
    }
}
