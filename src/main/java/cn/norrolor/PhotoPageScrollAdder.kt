/*
 * Appends to the scroll content a card built by the activity around a PhotoPageMessageCard for the
 * given message.
 */
package cn.norrolor

import android.widget.LinearLayout

class PhotoPageScrollAdder(private val activity: MainActivity, private val message: String) : (LinearLayout) -> Unit {
    override fun invoke(content: LinearLayout) {
        content.addView(activity.card(PhotoPageMessageCard(activity, message)))
    }
}
