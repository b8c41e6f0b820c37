/*
 * Ignores the passed value, stores its own fixed gender on the activity, then calls showMyInfo.
 */
package cn.norrolor

class GenderSelectionHandler(private val activity: MainActivity, private val selected: String) : (String) -> Unit {
    override fun invoke(value: String) {
        activity.gender = selected
        activity.showMyInfo()
    }
}
