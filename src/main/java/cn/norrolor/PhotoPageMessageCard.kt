/*
 * Fills a card body with one muted message line at size 16, shown exactly as given with no
 * fallback for blank text.
 */
package cn.norrolor

import android.widget.LinearLayout

class PhotoPageMessageCard(private val activity: MainActivity, private val message: String) : (LinearLayout) -> Unit {
    override fun invoke(body: LinearLayout) {
        with(activity) {
            body.addText(message, 16, activity.muted)
        }
    }
}
