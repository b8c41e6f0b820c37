/*
 * Lowers the share percentage by one, never below zero, then saves it to the album draft and
 * refreshes the label.
 */
package cn.norrolor

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ShowCreateTaskShareDecrement(
    private val shareValue: Ref.DoubleRef,
    private val activity: MainActivity,
    private val shareValueText: Ref.ObjectRef<TextView>
) : () -> Unit {
    override fun invoke() {
                // From 0.5 the step clamps to 0.0, not -0.5.
                shareValue.element = (shareValue.element - 1).coerceAtLeast(0.0)
                activity.albumDraftSharePercent = shareValue.element
                shareValueText.element.text = "${activity.formatPercent(shareValue.element)}%"
    }
}
