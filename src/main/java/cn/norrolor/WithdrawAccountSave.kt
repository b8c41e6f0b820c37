/*
 * Runs as a no-argument callback that reads the form, toasts the first missing value and stops, or
 * else posts the account and stores the server's returned account on the activity. The type and
 * the bank and branch inputs sit in Ref cells, so whatever value or EditText they hold when the
 * callback runs is what gets read.
 */
package cn.norrolor

import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Checks the withdrawal-account form (name and account always, bank and branch for a bank card,
 * type 2) and saves it on the server.
 */
internal class WithdrawAccountSave(
    private val activity: MainActivity,
    private val accountType: Ref.IntRef,
    private val holderInput: EditText,
    private val accountInput: EditText,
    private val bankInput: Ref.ObjectRef<EditText>,
    private val branchInput: Ref.ObjectRef<EditText>,
) : () -> Unit {
    override fun invoke() {
        val name = holderInput.text.toString().trim()
        val account = accountInput.text.toString().trim()
        val bank = bankInput.element.text.toString().trim()
        val branch = branchInput.element.text.toString().trim()
        val bankCard = accountType.element == 2
        // Checks run in this order and only the first failure is shown: with name and account both
        // empty, only the name message appears.
        val missing = when {
            name.isBlank() -> "请输入收款人姓名"
            account.isBlank() -> "请输入收款账号"
            bankCard && bank.isBlank() -> "请输入银行名称"
            bankCard && branch.isBlank() -> "请输入开户行支行"
            else -> ""
        }
        if (missing.isNotBlank()) return activity.toast(missing)
        // Any type other than 2 sends empty bank fields, even if those inputs hold text.
        AppApi.post(
            "withdraw/account/save",
            mapOf(
                "type" to accountType.element,
                "account_name" to name,
                "account_no" to account,
                "bank_name" to if (bankCard) bank else "",
                "bank_branch" to if (bankCard) branch else "",
            ),
            {
                // optJSONObject yields null when the response has no "account" object, and that
                // null is stored.
                activity.withdrawAccount = it.optJSONObject("account")
                activity.toast("提现账户已保存")
            },
            activity::toast,
        )
    }
}
