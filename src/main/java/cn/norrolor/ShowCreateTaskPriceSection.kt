/*
 * Builds the price row of the album form: a label beside a column holding the preset price
 * selector and, under it, the custom price field. State is shared by reference. The selected price
 * lives in an ObjectRef that the selection callback updates, and the built selector is stored in
 * priceRow, so other code holding that ref can reach the row after this runs.
 */
package cn.norrolor

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ShowCreateTaskPriceSection(
    private val activity: MainActivity,
    private val priceRow: Ref.ObjectRef<LinearLayout>,
    private val selectedPrice: Ref.ObjectRef<String>,
    private val priceInput: EditText
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(TextView(activity).apply { text = "售价"; textSize = 17f; setTextColor(activity.ink) }, LinearLayout.LayoutParams(activity.dp(58), ViewGroup.LayoutParams.WRAP_CONTENT))
            val priceBox = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            // A fresh selector is built from the current selection and replaces any row already
            // held in the ref. ShowCreateTaskPriceSelected keeps the ref and the activity draft in
            // step.
            priceRow.element = activity.priceSelectorRow(
                selectedPrice.element,
                priceInput,
                ShowCreateTaskPriceSelected(selectedPrice, activity)
            )
            priceBox.addView(priceRow.element, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(42)))
            // The input is created elsewhere and passed in, so it must not already have a parent,
            // or addView throws.
            priceBox.addView(priceInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(52)).apply { topMargin = activity.dp(8) })
            // The custom price input is only shown for the "other" option.
            priceInput.visibility = if (selectedPrice.element == "other") View.VISIBLE else View.GONE
            row.addView(priceBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            card.addView(row)
    }
}
