package cn.norrolor

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.mtp.MtpConstants
import android.mtp.MtpDevice
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the USB camera on a background thread in one of three modes: "mtp" through
 * android.mtp.MtpDevice, "eos" (Canon EOS over PTP) and "remote" (plain PTP) on the bulk endpoints.
 */
internal object CameraUsb {
    private fun open(activity: MainActivity): Pair<UsbDevice, UsbDeviceConnection> {
        val manager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
        val device = manager.deviceList.values.firstOrNull() ?: error("未检测到USB相机")
        if (!manager.hasPermission(device)) {
            manager.requestPermission(device, PendingIntent.getBroadcast(activity, 0, Intent("cn.norrolor.USB_PERMISSION").setPackage(activity.packageName), PendingIntent.FLAG_IMMUTABLE))
            error("请允许访问USB相机后重试")
        }
        return device to (manager.openDevice(device) ?: error("无法打开USB相机"))
    }

    fun read(activity: MainActivity, mode: String): Triple<String, String, List<MainActivity.CameraPhoto>> {
        val (device, conn) = open(activity)
        val name = device.productName ?: device.deviceName
        if (mode == "mtp") return mtp(device, conn) { camera ->
            val photos = mutableListOf<MainActivity.CameraPhoto>()
            for (storage in camera.storageIds ?: IntArray(0)) {
                val handles: IntArray = camera.getObjectHandles(storage, 0, 0) ?: IntArray(0)
                val infos = handles.toList().mapNotNull { h -> camera.getObjectInfo(h)?.let { h to it } }
                // Newest folders (highest number prefix) are read first.
                infos.filter { it.second.format == MtpConstants.FORMAT_ASSOCIATION }
                    .sortedWith(FirstKeyTieBreakComparator(PhotoNumberPrefixComparator()))
                    .forEach { (folder, _) ->
                        infos.filter { it.second.parent == folder && it.second.format == MtpConstants.FORMAT_EXIF_JPEG }.forEach { (h, info) ->
                            photos += MainActivity.CameraPhoto(h, info.dateCreated / 1000, info.name, info.compressedSizeLong)
                        }
                    }
            }
            Triple(name, "MTP：${photos.size} 张照片", photos.sortedWith(MtpHandleComparator(MtpPhotoDateComparator())))
        }
        return ptp(device, conn) { ptp ->
            if (mode == "eos") {
                ptp.command(0x9114, 1)
                ptp.command(0x9115, 1)
                val objects = eosObjects(ptp.command(0x9116))
                val photos = objects.map { photo(ptp, it.handle) }.filter { it.fileName.isNotBlank() }
                val latest = objects.lastOrNull()?.let { "，最新 ${CanonEosObjectLabel(it)}" }.orEmpty()
                Triple(name, "EOS：${photos.size} 张照片$latest", photos.sortedWith(CanonEosUsbHandleComparator(CanonEosUsbPhotoDateComparator())))
            } else {
                val photos = mutableListOf<MainActivity.CameraPhoto>()
                for (storage in ints(ptp.command(MtpConstants.OPERATION_GET_STORAGE_I_DS))) {
                    val pending = ints(ptp.command(MtpConstants.OPERATION_GET_OBJECT_HANDLES, storage, 0, 0)).toMutableList()
                    while (pending.isNotEmpty()) {
                        activity.runOnUiThread { activity.cameraStatusText = "读取中，待读取 ${pending.take(3).joinToString { PendingHandleHexLabel(it) }}" }
                        photo(ptp, pending.removeAt(0)).takeIf { it.fileName.isNotBlank() }?.let { photos += it }
                    }
                }
                Triple(name, "PTP：${photos.size} 张照片", photos.sortedWith(PtpUsbHandleComparator(PtpUsbPhotoDateComparator())))
            }
        }
    }

    /** Copies one photo from the camera into the app's cache. */
    fun copy(activity: MainActivity, mode: String, photo: MainActivity.CameraPhoto): File {
        val (device, conn) = open(activity)
        val bytes = if (mode == "mtp") mtp(device, conn) { it.getObject(photo.handle, photo.size.toInt()) ?: error("读取照片失败") }
        else ptp(device, conn) { it.command(MtpConstants.OPERATION_GET_OBJECT, photo.handle) }
        return File(activity.cacheDir, "camera").apply { mkdirs() }.resolve(photo.fileName).apply { writeBytes(bytes) }
    }

    private fun <T> mtp(device: UsbDevice, conn: UsbDeviceConnection, work: (MtpDevice) -> T): T {
        val mtp = MtpDevice(device)
        if (!mtp.open(conn)) error("MTP连接失败")
        try { return work(mtp) } finally { mtp.close() }
    }

    private fun <T> ptp(device: UsbDevice, conn: UsbDeviceConnection, work: (Ptp) -> T): T {
        val intf = (0 until device.interfaceCount).map { device.getInterface(it) }
            .firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_STILL_IMAGE } ?: error("相机不支持PTP")
        val endpoints = (0 until intf.endpointCount).map { intf.getEndpoint(it) }.filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
        conn.claimInterface(intf, true)
        val ptp = Ptp(conn, endpoints.first { it.direction == UsbConstants.USB_DIR_OUT }, endpoints.first { it.direction == UsbConstants.USB_DIR_IN })
        try {
            ptp.command(MtpConstants.OPERATION_OPEN_SESSION, 1)
            return work(ptp).also { ptp.command(MtpConstants.OPERATION_CLOSE_SESSION) }
        } finally {
            conn.close()
        }
    }

    private fun le(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    private fun ints(data: ByteArray): List<Int> = le(data).let { b -> List(b.int) { b.int } }

    /** ObjectInfo dataset: format at 4, size at 8, then the file name and capture date as PTP strings from 52. */
    private fun photo(ptp: Ptp, handle: Int): MainActivity.CameraPhoto {
        val b = le(ptp.command(MtpConstants.OPERATION_GET_OBJECT_INFO, handle))
        val format = b.getShort(4).toInt() and 0xffff
        b.position(52)
        val fileName = string(b)
        val date = runCatching { SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(string(b).take(15))!!.time / 1000 }.getOrDefault(0L)
        return MainActivity.CameraPhoto(handle, date, if (format == MtpConstants.FORMAT_EXIF_JPEG) fileName else "", b.getInt(8).toLong() and 0xffffffffL)
    }

    private fun string(b: ByteBuffer): String {
        val n = b.get().toInt() and 0xff
        return String(CharArray(n) { b.char }).trimEnd('\u0000')
    }

    /** Canon event records: size, type; an ObjectAddedEx (0xC181) has the handle at 8 and the name at 40. */
    private fun eosObjects(data: ByteArray): List<MainActivity.CanonEosObject> {
        val b = le(data)
        val objects = mutableListOf<MainActivity.CanonEosObject>()
        while (b.remaining() >= 8) {
            val start = b.position()
            val size = b.int
            val type = b.int
            if (size < 8 || type == 0) break
            if (type == 0xC181 && size > 40) {
                val name = String(data, start + 40, size - 40, Charsets.US_ASCII).substringBefore('\u0000')
                objects += MainActivity.CanonEosObject(name, b.getInt(start + 8))
            }
            b.position(start + size)
        }
        return objects
    }

    private class Ptp(private val conn: UsbDeviceConnection, private val out: UsbEndpoint, private val inp: UsbEndpoint) {
        private var transaction = 0

        /** Sends one operation and returns its data phase (empty when it has none). */
        fun command(code: Int, vararg params: Int): ByteArray {
            val request = le(ByteArray(12 + 4 * params.size)).putInt(12 + 4 * params.size).putShort(1).putShort(code.toShort()).putInt(++transaction)
            params.forEach { request.putInt(it) }
            if (conn.bulkTransfer(out, request.array(), request.capacity(), 5000) < 0) error("PTP发送失败")
            var container = read()
            var data = ByteArray(0)
            if (le(container).getShort(4).toInt() == 2) {
                data = container.copyOfRange(12, container.size)
                container = read()
            }
            val result = le(container).getShort(6).toInt() and 0xffff
            if (result != MtpConstants.RESPONSE_OK) error("PTP错误 ${CanonEosHexLabel(result)}")
            return data
        }

        private fun read(): ByteArray {
            val buffer = ByteArray(256 * 1024)
            val all = ByteArrayOutputStream()
            do {
                val n = conn.bulkTransfer(inp, buffer, buffer.size, 5000)
                if (n <= 0) error("PTP读取失败")
                all.write(buffer, 0, n)
            } while (all.size() < 4 || all.size() < le(all.toByteArray()).int)
            return all.toByteArray()
        }
    }
}
