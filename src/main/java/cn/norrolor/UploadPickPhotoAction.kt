/*
 * Click callback that opens the activity's phone photo picker.
 */
package cn.norrolor

internal class UploadPickPhotoAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.openPhonePhotoPicker()
}
