/*
 * Callback that only resets the submit state through the activity, using the submitting flag and
 * button holder, and does not change pages.
 */
package cn.norrolor

import android.widget.Button
import kotlin.jvm.internal.Ref

internal class WithdrawSubmitResetAction(
    private val submitting: Ref.BooleanRef,
    private val submitButton: Ref.ObjectRef<Button?>,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() = activity.showWithdrawPageSubmitResetButton(submitting, submitButton, activity)
}
