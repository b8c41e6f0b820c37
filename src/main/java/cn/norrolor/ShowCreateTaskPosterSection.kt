/*
 * Builds the poster part of the album form: a preview image when any poster source is known, an
 * upload button that opens the picker, and an optional status line. The preview and the status
 * text are read from the activity's poster fields as they stand when this is invoked.
 */
package cn.norrolor

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import org.json.JSONObject

internal class ShowCreateTaskPosterSection(
    private val activity: MainActivity,
    private val editing: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(section: LinearLayout) {
            // Sources are tried in order: the uploaded display URL, then the edited album's
            // cover_url, then its picture_url, then a URL derived from the stored poster path. If
            // all of them are blank, no preview is added.
            val posterUrl = activity.albumPosterDisplayUrl.ifBlank { editing.optString("cover_url").ifBlank { editing.optString("picture_url").ifBlank { activity.mediaDisplayUrl(activity.albumPosterPath) } } }
            if (posterUrl.isNotBlank()) {
                val poster = ImageView(activity).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    background = activity.rounded(activity.paleBlue, activity.dp(10), activity.paleBlue)
                    clipToOutline = true
                }
                Glide.with(activity).load(posterUrl).into(poster)
                section.addView(poster, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(240)).apply {
                    topMargin = activity.dp(10)
                    bottomMargin = activity.dp(10)
                })
            }
            section.addView(
                activity.primaryButton("上传海报", ShowCreateTaskPosterPickAction(activity)),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(48))
            )
            // The status line appears only when the activity holds non-blank upload text.
            if (activity.albumPosterUploadText.isNotBlank()) with(activity) { section.addText(activity.albumPosterUploadText, 14, activity.muted) }
    }
}
