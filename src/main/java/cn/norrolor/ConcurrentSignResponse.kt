/*
 * Takes the upload signature JSON for one item and posts the prepared image bytes as a multipart
 * form to the COS host it names. The signed form fields are copied from the JSON. Progress,
 * record-save and error callbacks carry the same index and completion onward.
 */
package cn.norrolor

import org.json.JSONObject

internal class ConcurrentSignResponse(
    private val mainActivity: MainActivity,
    private val index: Int,
    private val completion: (Boolean) -> Unit,
    private val prepared: MainActivity.PreparedUploadImage,
    private val voteId: Int,
    private val passd: String,
    private val fileName: String,
    private val category: String
) : (JSONObject) -> Unit {
    override fun invoke(sign: JSONObject) {
        val host = sign.optString("cosHost")
        val cosKey = sign.optString("cosKey")
        // optString yields an empty string for missing keys, so without a host or object key there
        // is no target, and the item fails at once.
        if (host.isBlank() || cosKey.isBlank()) {
            mainActivity.markMobileUploadFailed(index, "上传签名缺少COS地址")
            completion(false)
            return
        }
        // 18% marks the signed, about-to-send stage, the same floor that upload progress maps
        // from.
        mainActivity.updateMobileUploadItem(index, "上传中 0%", 18)
        AppApi.uploadMultipart(
            "https://$host/",
            mapOf(
                "key" to cosKey,
                "policy" to sign.optString("policy"),
                "q-sign-algorithm" to sign.optString("qSignAlgorithm"),
                "q-ak" to sign.optString("qAk"),
                "q-key-time" to sign.optString("qKeyTime"),
                "q-signature" to sign.optString("qSignature")
            ),
            "file",
            prepared.fileName,
            prepared.mimeType,
            prepared.bytes,
            ConcurrentUploadProgress(mainActivity, index),
            ConcurrentRecordSave(mainActivity, index, voteId, passd, cosKey, fileName, category, completion),
            ConcurrentCosError(mainActivity, index, completion)
        )
    }
}
