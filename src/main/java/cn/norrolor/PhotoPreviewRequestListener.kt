/*
 * Glide listener that rewrites a photo's info line with the loaded drawable's pixel size once the
 * preview image arrives.
 */
package cn.norrolor

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.json.JSONObject

internal class PhotoPreviewRequestListener(
    private val info: TextView,
    private val activity: MainActivity,
    private val photo: JSONObject,
    private val index: Int
) : RequestListener<Drawable> {
    /**
     * Returning false leaves failure handling to Glide, and the info text keeps its earlier
     * content.
     */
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
        // A non-positive intrinsic size, such as -1 for a drawable without one, becomes an empty
        // string.
        info.text = activity.photoInfoText(
            photo = photo,
            index = index,
            width = resource.intrinsicWidth.takeIf { it > 0 }?.toString().orEmpty(),
            height = resource.intrinsicHeight.takeIf { it > 0 }?.toString().orEmpty()
        )
        // Returning false lets Glide still put the drawable on its target.
        return false
    }
}
