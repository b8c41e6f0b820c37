package cn.norrolor

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The app's server: form POSTs answered with a JSON envelope (errno, message and the fields), run on
 * a background thread with every callback on the main thread.
 */
object AppApi {
    const val DEFAULT_BASE_URL = "https://api.norrolor.example/"
    var baseUrl = DEFAULT_BASE_URL
    private val pool = Executors.newCachedThreadPool()

    fun <T> async(work: () -> T, onOk: (T) -> Unit, onFail: (String) -> Unit) {
        pool.execute {
            val result = runCatching(work)
            Handler(Looper.getMainLooper()).post {
                result.fold(onOk) { onFail(it.message ?: "网络错误") }
            }
        }
    }

    /** Hands on the whole envelope, errno unchecked. */
    fun request(path: String, params: Map<String, Any?>, onResult: (JSONObject) -> Unit, onFail: (String) -> Unit) =
        async({
            val form = params.filterValues { it != null }.entries.joinToString("&") {
                "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}"
            }
            val conn = URL(baseUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(form.toByteArray()) }
            JSONObject(conn.inputStream.use { it.readBytes().decodeToString() })
        }, onResult, onFail)

    fun post(path: String, params: Map<String, Any?>, onOk: (JSONObject) -> Unit, onFail: (String) -> Unit) =
        request(path, params, { if (it.optInt("errno", 1) == 0) onOk(it) else onFail(it.optString("message", "请求失败")) }, onFail)

    /** A multipart form POST (the COS upload); progress counts the bytes written. */
    fun uploadMultipart(
        url: String,
        fields: Map<String, String>,
        fileField: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
        onProgress: (Int) -> Unit,
        onOk: () -> Unit,
        onFail: (String) -> Unit,
    ) = async({
        val boundary = "----norrolor${System.nanoTime()}"
        val head = ByteArrayOutputStream()
        fields.forEach { (k, v) -> head.write("--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray()) }
        head.write("--$boundary\r\nContent-Disposition: form-data; name=\"$fileField\"; filename=\"$fileName\"\r\nContent-Type: $mimeType\r\n\r\n".toByteArray())
        val tail = "\r\n--$boundary--\r\n".toByteArray()
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.setFixedLengthStreamingMode(head.size() + bytes.size + tail.size)
        conn.outputStream.use { out ->
            out.write(head.toByteArray())
            var sent = 0
            var shown = -1
            while (sent < bytes.size) {
                val n = minOf(64 * 1024, bytes.size - sent)
                out.write(bytes, sent, n)
                sent += n
                val percent = sent * 100 / bytes.size
                if (percent != shown) Handler(Looper.getMainLooper()).post { onProgress(percent) }
                shown = percent
            }
            out.write(tail)
        }
        val code = conn.responseCode
        if (code !in 200..299) throw IllegalStateException("COS上传失败：HTTP $code")
    }, { onOk() }, onFail)
}
