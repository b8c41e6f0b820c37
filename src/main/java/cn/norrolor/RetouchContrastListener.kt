/*
 * Contrast slider callback that stores the value in the IntRef it shares with the brightness and
 * sharpen listeners. It then redraws the first photo's preview with all three current values.
 */
package cn.norrolor

import android.widget.ImageView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class RetouchContrastListener(
    private val contrast: Ref.IntRef,
    private val activity: MainActivity,
    private val firstPhoto: JSONObject,
    private val preview: ImageView,
    private val bright: Ref.IntRef,
    private val sharpen: Ref.IntRef
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        contrast.element = value
        activity.showRetouchDialogRefreshPreview(firstPhoto, preview, bright, contrast, sharpen)
    }
}
