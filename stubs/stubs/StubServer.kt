// Stand-in for the app's own server and for Tencent COS, which can't be had here: one process on
// 127.0.0.1 keeping the photographer's profile, albums, photos, stored files, wallet and cases in
// memory. The API answers form POSTs at /api/<path> with the JSON envelope the app reads; COS is an
// HTTPS form POST checked against the policy and signature that upload/sign hands out; stored files
// come back at /files/<key>.
package stubs

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.awt.image.ConvolveOp
import java.awt.image.Kernel
import java.awt.image.RescaleOp
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServer : AutoCloseable {
    val profile = JSONObject().put("mobile", "13800000000").put("balance", "0.00").put("gender", "")
        .put("avatarUrl", "").put("photographerMaxSharePercent", 30)
    val albums = mutableListOf<JSONObject>()
    val photos = mutableListOf<JSONObject>()
    val files = ConcurrentHashMap<String, ByteArray>()
    var account: JSONObject? = null
    val withdrawals = mutableListOf<JSONObject>()
    val cases = mutableListOf<JSONObject>()
    val casePhotos = mutableMapOf<Int, List<String>>()
    val texts = mutableMapOf<String, String>()
    private var nextId = 1
    private val secret = UUID.randomUUID().toString()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val cos: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl get() = "http://127.0.0.1:${http.address.port}/api/"

    init {
        http.createContext("/api/") { ex -> answer(ex) { api(ex.requestURI.path.removePrefix("/api/"), form(ex)) } }
        http.createContext("/files/") { ex ->
            val bytes = files[ex.requestURI.path.removePrefix("/files/")]
            ex.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            ex.responseBody.use { out -> bytes?.let(out::write) }
        }
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, "changeit".toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
        cos.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        cos.createContext("/") { ex -> cosUpload(ex) }
        http.start()
        cos.start()
    }

    override fun close() {
        http.stop(0)
        cos.stop(0)
    }

    fun fileUrl(key: String) = "http://127.0.0.1:${http.address.port}/files/$key"

    @Synchronized
    fun addAlbum(title: String, price: String = "0.00", categories: List<String> = listOf("精选", "花絮", "合影")): JSONObject =
        JSONObject().put("id", nextId++).put("title", title).put("price", price).put("share_percent", "0").put("poster", "")
            .put("passd", (100000..999999).random().toString()).put("categories", JSONArray(categories)).put("income", "0.00")
            .put("shuiyin", "").put("create_time", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())).also { albums += it }

    @Synchronized
    fun addPhoto(voteId: Int, fileName: String, bytes: ByteArray, category: String): JSONObject {
        val key = "photos/$voteId/${UUID.randomUUID()}/$fileName"
        files[key] = bytes
        return JSONObject().put("id", nextId++).put("vote_id", voteId).put("file_name", fileName).put("category", category)
            .put("key", key).put("url", fileUrl(key)).also { photos += it }
    }

    private fun album(id: Any?) = albums.firstOrNull { it.optInt("id") == id.toString().toIntOrNull() }

    private fun albumView(album: JSONObject) = JSONObject(album.toString()).put("photo_count", photos.count { it.optInt("vote_id") == album.optInt("id") })
        .put("cover_url", album.optString("poster").let { if (it.isBlank()) "" else fileUrl(it) })

    private fun ok(vararg fields: Pair<String, Any?>) = JSONObject().put("errno", 0).put("message", "ok").also { o -> fields.forEach { o.put(it.first, it.second) } }

    private fun fail(message: String) = JSONObject().put("errno", 1).put("message", message)

    @Synchronized
    private fun api(path: String, p: Map<String, String>): JSONObject = when (path) {
        "profile" -> JSONObject(profile.toString()).put("errno", 0)
        "profile/update" -> {
            p["gender"]?.let { profile.put("gender", it) }
            p["avatarUrl"]?.let { profile.put("avatarUrl", it) }
            JSONObject(profile.toString()).put("errno", 0).put("message", "资料已保存")
        }
        "albums" -> ok("list" to JSONArray(albums.reversed().map(::albumView)))
        "album" -> album(p["id"])?.let { ok("album" to albumView(it)) } ?: fail("相册不存在")
        "album/save" -> {
            val title = p["title"].orEmpty().trim()
            val price = p["price"]?.toDoubleOrNull()
            val share = p["share_percent"]?.toDoubleOrNull() ?: 0.0
            val album = if (p["id"].isNullOrBlank()) null else album(p["id"]) ?: return fail("相册不存在")
            when {
                title.isBlank() -> fail("相册标题不能为空")
                price == null || price < 0 -> fail("售价不正确")
                share < 0 || share > profile.optDouble("photographerMaxSharePercent") -> fail("分成比例超出上限")
                else -> {
                    val saved = album ?: addAlbum(title)
                    saved.put("title", title).put("price", "%.2f".format(price)).put("share_percent", p["share_percent"])
                    if (!p["poster"].isNullOrBlank()) saved.put("poster", p["poster"])
                    ok("album" to albumView(saved))
                }
            }
        }
        "album/qrcode" -> album(p["id"])?.let {
            val matrix = QRCodeWriter().encode("pages/album/index?id=${it.optInt("id")}", BarcodeFormat.QR_CODE, 240, 240)
            val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
            val key = "qrcode/${it.optInt("id")}.png"
            files[key] = png(image)
            ok("url" to fileUrl(key))
        } ?: fail("相册不存在")
        "album/watermark" -> album(p["id"])?.let { ok("shuiyin" to p["shuiyin"].orEmpty().also { code -> it.put("shuiyin", code) }, "message" to "水印已保存") } ?: fail("相册不存在")
        "photos" -> {
            val list = photos.filter { it.optInt("vote_id") == p["vote_id"]?.toIntOrNull() }.reversed()
            ok("list" to JSONArray(list), "total" to list.size)
        }
        "photos/delete" -> selected(p).let { chosen -> photos.removeAll(chosen); chosen.forEach { files.remove(it.optString("key")) }; ok("count" to chosen.size) }
        "photos/category" -> selected(p).onEach { it.put("category", p["category"]) }.let { ok("count" to it.size) }
        "photos/retouch" -> ok("list" to JSONArray(selected(p).onEach { retouch(it, p) }))
        "upload/sign" -> {
            val key = "photos/${p["vote_id"]}/${UUID.randomUUID()}/${p["file_name"]}"
            val policy = Base64.getEncoder().encodeToString(JSONObject().put("key", key).put("expiration", System.currentTimeMillis() / 1000 + 3600).toString().toByteArray())
            val keyTime = "${System.currentTimeMillis() / 1000};${System.currentTimeMillis() / 1000 + 3600}"
            ok("cosHost" to "127.0.0.1:${cos.address.port}", "cosKey" to key, "policy" to policy, "qSignAlgorithm" to "sha1",
                "qAk" to "stub", "qKeyTime" to keyTime, "qSignature" to sign(policy, keyTime), "cdn_url" to fileUrl(key))
        }
        "upload/record" -> {
            val album = album(p["vote_id"])
            val bytes = files[p["cos_key"].orEmpty()]
            when {
                album == null -> fail("相册不存在")
                album.optString("passd") != p["passd"] -> fail("相册密码错误")
                bytes == null -> fail("文件未上传")
                else -> {
                    val photo = JSONObject().put("id", nextId++).put("vote_id", album.optInt("id")).put("file_name", p["file_name"])
                        .put("category", p["category"].orEmpty()).put("key", p["cos_key"]).put("url", fileUrl(p["cos_key"]!!))
                    photos += photo
                    ok("photo" to photo)
                }
            }
        }
        "upload/computer" -> album(p["id"])?.let { ok("url" to "http://127.0.0.1:${http.address.port}/upload/${it.optInt("id")}") } ?: fail("相册不存在")
        "withdraw/account" -> ok("account" to account)
        "withdraw/account/save" -> JSONObject().put("type", p["type"]?.toIntOrNull() ?: 1).put("account_name", p["account_name"])
            .put("account_no", p["account_no"]).put("bank_name", p["bank_name"]).put("bank_branch", p["bank_branch"])
            .let { account = it; ok("account" to it) }
        "withdraw/apply" -> {
            val amount = p["amount"]?.toBigDecimalOrNull()
            val balance = profile.optString("balance").toBigDecimal()
            when {
                account == null -> fail("请先设置提现账户")
                amount == null || amount.signum() <= 0 -> fail("提现金额不正确")
                amount > balance -> fail("余额不足")
                else -> {
                    profile.put("balance", (balance - amount).setScale(2).toPlainString())
                    withdrawals.add(0, JSONObject().put("amount", amount.setScale(2).toPlainString()).put("status", "审核中")
                        .put("account", "${account!!.optString("account_name")} ${account!!.optString("account_no")}")
                        .put("create_time", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
                    ok("balance" to profile.optString("balance"), "message" to "提现申请已提交")
                }
            }
        }
        "withdraw/records" -> ok("list" to JSONArray(withdrawals))
        "text" -> texts[p["name"]]?.let { ok("content" to it) } ?: fail("内容不存在")
        "cases" -> ok("list" to JSONArray(cases))
        "case/photos" -> casePhotos[p["id"]?.toIntOrNull()]?.let { urls -> ok("list" to JSONArray(urls.map { JSONObject().put("url", it) }), "total" to urls.size) }
            ?: fail("案例不存在")
        else -> fail("未知接口 $path")
    }

    private fun selected(p: Map<String, String>): List<JSONObject> {
        val ids = p["ids"].orEmpty().split(",").mapNotNull { it.toIntOrNull() }
        return photos.filter { it.optInt("id") in ids && it.optInt("vote_id") == p["vote_id"]?.toIntOrNull() }
    }

    /** Brightness and contrast as one rescale, then a 3×3 sharpen kernel of the given strength. */
    private fun retouch(photo: JSONObject, p: Map<String, String>) {
        val source = ImageIO.read(files[photo.optString("key")]!!.inputStream())
        var image = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB).apply { createGraphics().drawImage(source, 0, 0, null) }
        val scale = 1f + (p["contrast"]?.toIntOrNull() ?: 0) / 100f
        image = RescaleOp(scale, (p["bright"]?.toIntOrNull() ?: 0) * 1.28f + 128f * (1f - scale), null).filter(image, null)
        val s = (p["sharpen"]?.toIntOrNull() ?: 0) / 100f
        if (s > 0) image = ConvolveOp(Kernel(3, 3, floatArrayOf(0f, -s, 0f, -s, 1 + 4 * s, -s, 0f, -s, 0f)), ConvolveOp.EDGE_NO_OP, null).filter(image, null)
        val key = photo.optString("key").substringBeforeLast('.') + "-r${nextId++}.jpg"
        files[key] = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        photo.put("key", key).put("url", fileUrl(key))
    }

    private fun png(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    private fun sign(policy: String, keyTime: String): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
        return mac.doFinal("$keyTime\n$policy".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** The COS form POST: the policy must be ours, unexpired and name this key; then the file is stored. */
    private fun cosUpload(ex: HttpExchange) {
        val parts = multipart(ex)
        val fields = parts.mapValues { String(it.value.second) }
        val policy = runCatching { JSONObject(String(Base64.getDecoder().decode(fields["policy"].orEmpty()))) }.getOrNull()
        val error = when {
            policy == null || fields["q-signature"] != sign(fields["policy"]!!, fields["q-key-time"].orEmpty()) -> "SignatureDoesNotMatch"
            policy.optLong("expiration") < System.currentTimeMillis() / 1000 -> "RequestTimeTooSkewed"
            policy.optString("key") != fields["key"] -> "AccessDenied"
            parts["file"] == null -> "InvalidArgument"
            else -> null
        }
        if (error == null) files[fields["key"]!!] = parts["file"]!!.second
        val body = (error ?: "").toByteArray()
        ex.sendResponseHeaders(if (error == null) 204 else 403, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { if (body.isNotEmpty()) it.write(body) }
    }

    private fun multipart(ex: HttpExchange): Map<String, Pair<String, ByteArray>> {
        val boundary = ("--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")).toByteArray(Charsets.ISO_8859_1)
        val body = ex.requestBody.readBytes()
        val text = String(body, Charsets.ISO_8859_1)
        val sep = String(boundary, Charsets.ISO_8859_1)
        val parts = mutableMapOf<String, Pair<String, ByteArray>>()
        var start = text.indexOf(sep)
        while (start >= 0) {
            val next = text.indexOf(sep, start + sep.length)
            if (next < 0) break
            val part = text.substring(start + sep.length + 2, next - 2)
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty()
            parts[name] = fileName to part.substringAfter("\r\n\r\n").toByteArray(Charsets.ISO_8859_1)
            start = next
        }
        return parts
    }

    private fun form(ex: HttpExchange): Map<String, String> = String(ex.requestBody.readBytes()).split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun answer(ex: HttpExchange, handle: () -> JSONObject) {
        val body = runCatching(handle).getOrElse { fail("服务器错误：${it.message}") }.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
