/*
 * Glide listener that, once a case photo is ready, sets its ImageView's height to follow the
 * image's aspect ratio. Both callbacks return false, so Glide still sets the image or error
 * drawable itself.
 */
package cn.norrolor

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class CasePhotoRequestListener(
    private val view: ImageView,
    private val activity: MainActivity
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Resize the view height to keep the image's aspect ratio once the view is laid out
        view.post {
            // Before layout the width is 0, so it estimates half the screen width minus 28 dp.
            val availableWidth = view.width.takeIf { it > 0 }
                ?: ((view.resources.displayMetrics.widthPixels - activity.dp(28)) / 2)
            val intrinsicWidth = resource.intrinsicWidth.takeIf { it > 0 } ?: availableWidth
            // A missing intrinsic size falls back to the available width, so the image is treated
            // as square.
            val intrinsicHeight = resource.intrinsicHeight.takeIf { it > 0 } ?: availableWidth
            // Example: width 500 with a 1000×1500 image gives 750; the result is never below 70
            // dp.
            val adjustedHeight = (availableWidth.toFloat() * intrinsicHeight / intrinsicWidth)
                .toInt()
                .coerceAtLeast(activity.dp(70))
            // Assigning only on change avoids a needless layout request each time.
            if (view.layoutParams?.height != adjustedHeight) {
                view.layoutParams = view.layoutParams.apply { height = adjustedHeight }
            }
        }
        return false
    }
}
