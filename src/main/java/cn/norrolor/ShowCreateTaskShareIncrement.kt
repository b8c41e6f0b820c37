/*
 * Raises the share percentage by one, capped at the photographer maximum, then saves it to the
 * draft and refreshes the label.
 */
package cn.norrolor

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ShowCreateTaskShareIncrement(
    private val shareValue: Ref.DoubleRef,
    private val activity: MainActivity,
    private val shareValueText: Ref.ObjectRef<TextView>
) : () -> Unit {
    override fun invoke() {
                // At or above the maximum nothing changes. With a maximum of 30 and a value of
                // 29.5, the step gives 30, not 30.5.
                if (shareValue.element < activity.photographerMaxSharePercent) {
                    shareValue.element = (shareValue.element + 1).coerceAtMost(activity.photographerMaxSharePercent)
                    activity.albumDraftSharePercent = shareValue.element
                    shareValueText.element.text = "${activity.formatPercent(shareValue.element)}%"
                }
    }
}
