/*
 * Routes a server reply to the success or failure callback; a missing errno counts as failure,
 * with 保存失败 as the fallback message.
 */
package cn.norrolor

import org.json.JSONObject

class MobileUploadRecordCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: (String) -> Unit,
) : (JSONObject) -> Unit {
    override fun invoke(payload: JSONObject) {
        if (payload.optInt("errno", 1) != 0) onFailure(payload.optString("message", "保存失败")) else onSuccess()
    }
}
