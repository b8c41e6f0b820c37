/*
 * Adds one card to the scroll content, built by the activity's card helper around a
 * CaseMessageCard for the given message.
 */
package cn.norrolor

import android.widget.LinearLayout

class CaseDetailScrollAdder(private val activity: MainActivity, private val message: String) : (LinearLayout) -> Unit {
    override fun invoke(content: LinearLayout) {
        content.addView(activity.card(CaseMessageCard(activity, message)))
    }
}
