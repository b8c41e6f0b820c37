/*
 * Starts a fresh upload from the phone picker's checked photos. It keeps the indexed photos whose
 * URIs are checked, then rebuilds the upload items with their file names. It resets the counters
 * and status text and clears the checks, then opens the upload page before starting the upload.
 */
package cn.norrolor

internal class PhonePickerConfirmAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // A running upload keeps its own items and names, so the pick only shows a toast.
        if (activity.mobileUploadRunning) {
            activity.toast("上传中不能开始新的上传")
            return
        }
        // A checked URI that is no longer in the picker index is dropped here.
        val selected = activity.phonePickerPhotoIndex.values.filter { photo -> photo.uri in activity.selectedPhonePhotoUris }
        if (selected.isEmpty()) {
            activity.toast("请先选择照片")
            return
        }
        activity.selectedPhotos = selected.map { photo -> photo.uri }
        activity.mobileUploadItems.clear()
        // selectedPhotos is mapped from selected, so both share indices and selected[index] is the
        // same photo as uri.
        activity.selectedPhotos.forEachIndexed { index, uri ->
            activity.mobileUploadItems.add(MainActivity.MobileUploadItem(uri, selected[index].fileName))
        }
        activity.mobileUploadSuccess = 0
        activity.mobileUploadFail = 0
        activity.mobileUploadText = "已选择 ${activity.selectedPhotos.size} 张照片，准备上传"
        activity.selectedPhonePhotoUris.clear()
        activity.openPage(MainActivity.Page.UPLOAD)
        activity.startMobileUpload(activity.selectedPhotos)
    }
}
