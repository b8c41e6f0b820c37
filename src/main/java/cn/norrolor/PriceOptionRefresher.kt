/*
 * Refreshes the price selector row for one chosen value through priceSelectorRowRefresh, which
 * gets the option container through a shared mutable reference. Then it shows the custom price
 * input only when the value is "other" and hides it otherwise.
 */
package cn.norrolor

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class PriceOptionRefresher(
    private val value: String,
    private val customInput: EditText,
    private val onSelected: (String) -> Unit,
    private val optionContainerRef: Ref.ObjectRef<LinearLayout?>,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        priceSelectorRowRefresh(onSelected, optionContainerRef, activity, customInput, value)
        customInput.visibility = if (value == "other") View.VISIBLE else View.GONE
    }
}
