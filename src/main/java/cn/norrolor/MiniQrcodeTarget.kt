/*
 * Glide target that hands the mini program QR code bitmap to the activity's share state. On
 * success it stores the bitmap and clears the loading flag. On failure it clears the flag, records
 * an error and shows a toast. In both cases it redraws the share page only if that page is
 * current.
 */
package cn.norrolor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class MiniQrcodeTarget(private val activity: MainActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.shareQrBitmap = resource
        activity.shareQrLoading = false
        if (activity.currentPage == MainActivity.Page.SHARE) activity.showShare()
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onLoadFailed(errorDrawable: Drawable?) {
        activity.shareQrLoading = false
        activity.shareQrError = "小程序码图片加载失败"
        activity.toast("小程序码图片加载失败")
        if (activity.currentPage == MainActivity.Page.SHARE) activity.showShare()
    }
}
