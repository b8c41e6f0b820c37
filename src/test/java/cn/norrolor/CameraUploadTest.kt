/*
 * Plugs in the USB camera stub with three photos, opens an album's camera upload page, and checks
 * listing order and single-photo upload in each of the three modes plus auto upload of a newly
 * added photo.
 */
package cn.norrolor

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.StubUsbCamera

class CameraUploadTest : AppHarness() {
    /**
     * Seconds since the epoch, the unit the camera photo dates use.
     */
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun plugCamera() {
        // The camera's photo list is shared between tests, so it is emptied first.
        StubUsbCamera.photos.clear()
        // Dated 2 hours, 1 minute and 1 hour ago and added out of order, so the listing must sort
        // by date; masking the name hash to 24 bits gives each file its own color.
        listOf("IMG_0001.JPG" to now - 7200, "IMG_0003.JPG" to now - 60, "IMG_0002.JPG" to now - 3600).forEach { (name, date) ->
            StubUsbCamera.photos += StubUsbCamera.Photo(name, date, jpeg(name, name.hashCode() and 0xffffff))
        }
        server.addAlbum("音乐节")
        launch()
        StubUsbCamera.attach(activity)
        tap("音乐节")
        tap("上传照片")
        tap("相机上传")
    }

    private fun listsNewestFirstAndUploadsTapped(status: String) {
        waitFor(status)
        // take(12) keeps the file name, as each row carries more text; the newest-first order is
        // 0003 (60 s old), 0002 (3600 s), 0001 (7200 s).
        assertEquals(listOf("IMG_0003.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), texts().filter { it.startsWith("IMG_") }.map { it.take(12) })
        assertEquals("EOS R6", activity.cameraDeviceName)
        find(texts().first { it.startsWith("IMG_0002.JPG") })!!.performClick()
        waitUntil("upload") { server.photos.size == 1 && !activity.cameraUploadRunning }
        assertEquals("IMG_0002.JPG", server.photos[0].getString("file_name"))
        // Index 2 is IMG_0002 in insertion order; the upload must match its bytes exactly.
        assertArrayEquals(StubUsbCamera.photos[2].file.readBytes(), server.files[server.photos[0].getString("key")])
    }

    @Test
    fun mtpMode() = listsNewestFirstAndUploadsTapped("MTP：3 张照片")

    @Test
    fun eosMode() {
        tap("佳能EOS")
        listsNewestFirstAndUploadsTapped("EOS：3 张照片，最新 IMG_0002.JPG(0x102)")
    }

    @Test
    fun remoteMode() {
        tap("PTP")
        listsNewestFirstAndUploadsTapped("PTP：3 张照片")
    }

    @Test
    fun autoUploadPicksUpNewPhotos() {
        waitFor("MTP：3 张照片")
        tap("自动上传：关")
        assertTrue(texts().contains("自动上传：开"))
        // Dated now, so it is the newest photo.
        StubUsbCamera.photos += StubUsbCamera.Photo("IMG_0004.JPG", now, jpeg("IMG_0004.JPG", 0x123456))
        waitUntil("auto upload") { server.photos.size == 1 && !activity.cameraUploadRunning }
        assertEquals("IMG_0004.JPG", server.photos[0].getString("file_name"))
        // Once the list shows four photos, the server must still hold one upload, so the earlier
        // three were never sent automatically.
        waitFor("MTP：4 张照片")
        assertEquals(1, server.photos.size)
    }
}
