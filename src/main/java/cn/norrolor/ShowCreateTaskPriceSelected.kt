/*
 * Records a chosen price in both the shared selection ref and the activity's album draft.
 */
package cn.norrolor

import kotlin.jvm.internal.Ref

internal class ShowCreateTaskPriceSelected(
    private val selectedPrice: Ref.ObjectRef<String>,
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(it: String) {
                selectedPrice.element = it
                activity.albumDraftSelectedPrice = it
    }
}
