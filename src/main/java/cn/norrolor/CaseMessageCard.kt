/*
 * Fills a card body with one centred, muted message at size 16. An empty or whitespace-only
 * message is replaced by the case-load-failed text.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

class CaseMessageCard(private val activity: MainActivity, private val message: String) : (LinearLayout) -> Unit {
    override fun invoke(body: LinearLayout) {
        with(activity) {
            body.addText(
                message.ifBlank { "案例加载失败" },
                16,
                activity.muted,
                false,
                Gravity.CENTER
            )
        }
    }
}
