// Stand-in for a USB camera, a device that can't be had here. attach() plugs one into Robolectric's
// UsbManager with a still-image interface (bulk out, bulk in); ShadowMtpDevice answers for
// android.mtp.MtpDevice and ShadowPtpConnection answers the PTP operations (plain and Canon EOS) sent
// over the bulk endpoints of its UsbDeviceConnection. Both serve the photos handed to `photos`, from
// their files, with the names and dates given, in DCIM/100CANON on one storage.
package stubs

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.mtp.MtpConstants
import android.mtp.MtpDevice
import android.mtp.MtpObjectInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale

object StubUsbCamera {
    class Photo(val name: String, val dateSeconds: Long, val file: File)

    const val STORAGE = 0x10001
    val photos = mutableListOf<Photo>()

    fun attach(context: Context): UsbDevice {
        val intf = UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1).apply {
            setEndpoints(arrayOf(UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0), UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)))
        }
        val config = UsbConfiguration(1, "camera", 0, 0).apply { setInterfaces(arrayOf(intf)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x04a9, 0x32d1, 0, 0, 0, "Canon", "EOS R6", "1.0", arrayOf(config), "0001", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() { override fun getSerial(packageName: String?) = "0001" })
        shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
        return device
    }

    /** Handles: 1 is DCIM, 2 is 100CANON inside it, photos follow from 0x100 in the order given. */
    fun handles() = listOf(1, 2) + photos.indices.map { 0x100 + it }

    fun photo(handle: Int) = photos[handle - 0x100]

    fun parent(handle: Int) = when (handle) { 1 -> 0; 2 -> 1; else -> 2 }

    fun name(handle: Int) = when (handle) { 1 -> "DCIM"; 2 -> "100CANON"; else -> photo(handle).name }
}

@Implements(MtpDevice::class)
class ShadowMtpDevice {
    /**
     * Reports success for any connection without talking to a device, whereas MtpDevice.open
     * returns false when no MTP session can be opened.
     */
    @Implementation
    fun open(connection: UsbDeviceConnection) = true

    @Implementation
    fun close() = Unit

    @Implementation
    fun getStorageIds() = intArrayOf(StubUsbCamera.STORAGE)

    /** Parent 0 asks for every object of the storage. */
    @Implementation
    fun getObjectHandles(storageId: Int, format: Int, objectHandle: Int): IntArray =
        StubUsbCamera.handles().filter { objectHandle == 0 || StubUsbCamera.parent(it) == objectHandle }.toIntArray()

    /**
     * A handle outside those listed throws here, where MtpDevice.getObjectInfo returns null for an
     * object it cannot read.
     */
    @Implementation
    fun getObjectInfo(objectHandle: Int): MtpObjectInfo = MtpObjectInfo.Builder().setObjectHandle(objectHandle).setStorageId(StubUsbCamera.STORAGE)
        .setName(StubUsbCamera.name(objectHandle)).setParent(StubUsbCamera.parent(objectHandle)).apply {
            if (objectHandle < 0x100) setFormat(MtpConstants.FORMAT_ASSOCIATION) else StubUsbCamera.photo(objectHandle).let {
                setFormat(MtpConstants.FORMAT_EXIF_JPEG).setDateCreated(it.dateSeconds * 1000).setCompressedSize(it.file.length())
            }
        }.build()

    /**
     * The objectSize argument is ignored, and a handle that is not a photo throws instead of
     * giving null as MtpDevice.getObject does.
     */
    @Implementation
    fun getObject(objectHandle: Int, objectSize: Int): ByteArray = StubUsbCamera.photo(objectHandle).file.readBytes()
}

@Implements(UsbDeviceConnection::class)
class ShadowPtpConnection {
    /** What the camera sends back: one container per transfer, as a short packet ends a USB transfer. */
    private val incoming = ArrayDeque<ByteArray>()

    /**
     * Always grants the interface. UsbDeviceConnection.claimInterface can return false.
     */
    @Implementation
    fun claimInterface(intf: UsbInterface, force: Boolean) = true

    @Implementation
    fun close() = Unit

    @Implementation
    fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) return length.also { answer(le(buffer.copyOf(length))) }
        // With nothing queued this returns -1 at once, whereas the real bulkTransfer waits up to
        // the timeout for the device to answer.
        val next = incoming.removeFirstOrNull() ?: return -1
        val n = minOf(length, next.size)
        next.copyInto(buffer, 0, 0, n)
        if (n < next.size) incoming.addFirst(next.copyOfRange(n, next.size))
        return n
    }

    private fun le(bytes: ByteArray): ByteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    private fun container(type: Int, code: Int, transaction: Int, payload: ByteArray) =
        le(ByteArray(12 + payload.size)).putInt(12 + payload.size).putShort(type.toShort()).putShort(code.toShort()).putInt(transaction).put(payload).array()

    private fun ints(vararg values: Int) = le(ByteArray(4 * values.size)).apply { values.forEach { putInt(it) } }.array()

    private fun answer(command: ByteBuffer) {
        val length = command.getInt(0)
        val code = command.getShort(6).toInt() and 0xffff
        val transaction = command.getInt(8)
        val params = (12 until length step 4).map { command.getInt(it) }
        val handles = StubUsbCamera.handles()
        val data: ByteArray? = when (code) {
            0x1002, 0x1003, 0x9114, 0x9115 -> ByteArray(0)
            0x1004 -> ints(1, StubUsbCamera.STORAGE)
            0x1007 -> handles.filter { params.getOrElse(2) { 0 } == 0 || StubUsbCamera.parent(it) == params[2] }.let { ints(it.size, *it.toIntArray()) }
            0x1008 -> if (params[0] in handles) objectInfo(params[0]) else null
            0x1009 -> if (params[0] in handles && params[0] >= 0x100) StubUsbCamera.photo(params[0]).file.readBytes() else null
            0x9116 -> eosEvents()
            else -> null
        }
        if (data != null && data.isNotEmpty()) incoming.add(container(2, code, transaction, data))
        val result = when {
            data != null -> 0x2001
            code in listOf(0x1008, 0x1009) -> 0x2009
            else -> 0x2005
        }
        incoming.add(container(3, result, transaction, ByteArray(0)))
    }

    /** The ObjectInfo dataset: the fixed fields, then file name, capture date, modification date and keywords. */
    private fun objectInfo(handle: Int): ByteArray {
        val photo = if (handle >= 0x100) StubUsbCamera.photo(handle) else null
        val fixed = le(ByteArray(52)).putInt(StubUsbCamera.STORAGE).putShort((if (photo == null) 0x3001 else 0x3801).toShort()).putShort(0)
            .putInt(photo?.file?.length()?.toInt() ?: 0)
        fixed.putInt(38, StubUsbCamera.parent(handle))
        val date = photo?.let { SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(it.dateSeconds * 1000) }.orEmpty()
        val out = ByteArrayOutputStream().apply { write(fixed.array()) }
        listOf(StubUsbCamera.name(handle), date, date, "").forEach { text ->
            if (text.isEmpty()) out.write(0) else {
                out.write(text.length + 1)
                (text + "\u0000").forEach { c -> out.write(c.code and 0xff); out.write(c.code shr 8) }
            }
        }
        return out.toByteArray()
    }

    /** One ObjectAddedEx record (0xC181) per photo — handle at 8, storage at 12, format at 16, size at 28, parent at 32, name at 40 — then the end record. */
    private fun eosEvents(): ByteArray {
        val out = ByteArrayOutputStream()
        StubUsbCamera.photos.forEachIndexed { i, photo ->
            val record = le(ByteArray(40 + photo.name.length + 1)).putInt(40 + photo.name.length + 1).putInt(0xC181).putInt(0x100 + i)
                .putInt(StubUsbCamera.STORAGE).putInt(0x3801)
            record.putInt(28, photo.file.length().toInt()).putInt(32, 2).position(40)
            record.put(photo.name.toByteArray(Charsets.US_ASCII))
            out.write(record.array())
        }
        out.write(ints(8, 0))
        return out.toByteArray()
    }
}
