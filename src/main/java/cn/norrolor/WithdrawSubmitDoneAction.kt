/*
 * Completion callback that first resets the submit state through the submitting flag and the
 * button holder. It then navigates to the withdrawal account page, so the reset happens before the
 * page changes.
 */
package cn.norrolor

import android.widget.Button
import kotlin.jvm.internal.Ref

internal class WithdrawSubmitDoneAction(
    private val activity: MainActivity,
    private val submitting: Ref.BooleanRef,
    private val submitButton: Ref.ObjectRef<Button?>,
) : () -> Unit {
    override fun invoke() {
        activity.showWithdrawPageSubmitResetButton(submitting, submitButton, activity)
        activity.openPage(MainActivity.Page.WITHDRAW_ACCOUNT)
    }
}
