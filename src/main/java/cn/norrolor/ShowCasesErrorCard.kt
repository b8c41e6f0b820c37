/*
 * Shows the error message centered in muted text on a card, or a default load-failure line when
 * the message is blank.
 */
package cn.norrolor

import android.view.Gravity
import android.widget.LinearLayout

internal class ShowCasesErrorCard(
    private val activity: MainActivity,
    private val message: String
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) { with(activity) { card.addText(message.ifBlank { "案例加载失败" }, 16, activity.muted, false, Gravity.CENTER) } }
}
