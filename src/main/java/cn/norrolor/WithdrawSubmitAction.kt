/*
 * Click callback that passes the submitting flag, the button holder and the amount field to the
 * activity's withdraw-submit handler. The Ref boxes are mutable, so any change the handler makes
 * is seen by everything that holds the same boxes.
 */
package cn.norrolor

import android.widget.Button
import android.widget.EditText
import kotlin.jvm.internal.Ref

internal class WithdrawSubmitAction(
    private val submitting: Ref.BooleanRef,
    private val submitButton: Ref.ObjectRef<Button?>,
    private val activity: MainActivity,
    private val amountInput: EditText,
) : () -> Unit {
    override fun invoke() = activity.showWithdrawPageSubmit(submitting, submitButton, activity, amountInput)
}
