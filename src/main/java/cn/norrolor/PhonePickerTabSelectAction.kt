/*
 * Switches the picker to another tab, ignoring taps on the current tab or while loading. It
 * empties the list and redraws the picker in loading state before fetching that tab's photos.
 */
package cn.norrolor

internal class PhonePickerTabSelectAction(
    private val activity: MainActivity,
    private val tab: String
) : () -> Unit {
    override fun invoke() {
        if (activity.phonePickerTab != tab && !activity.phonePickerLoading) {
            activity.phonePickerTab = tab
            activity.phonePickerPhotos.clear()
            activity.phonePickerLoading = true
            activity.showPhonePhotoPicker()
            activity.loadPhonePickerPhotos(tab)
        }
    }
}
