/*
 * Builds the withdrawal account form: four inputs prefilled from the account JSON, empty when the
 * account or a field is missing, plus a save button. The bank and branch inputs are written into
 * shared refs so WithdrawAccountSave, which receives the same refs, works with the fields shown
 * here; those two inputs are visible only when accountType holds 2.
 */
package cn.norrolor

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class WithdrawAccountCard(
    private val activity: MainActivity,
    private val bankInput: Ref.ObjectRef<EditText>,
    private val branchInput: Ref.ObjectRef<EditText>,
    private val accountType: Ref.IntRef,
    private val account: JSONObject?,
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        val holderInput = activity.formInput("收款人姓名").apply { setText(account?.optString("account_name").orEmpty()) }
        val accountInput = activity.formInput("支付宝账号/银行卡号").apply { setText(account?.optString("account_no").orEmpty()) }
        // The refs are filled here, before the save button is created and handed them, so they
        // already hold these inputs.
        bankInput.element = activity.formInput("银行名称").apply { setText(account?.optString("bank_name").orEmpty()) }
        branchInput.element = activity.formInput("开户行支行").apply { setText(account?.optString("bank_branch").orEmpty()) }
        // Visibility is set once from accountType's value at the time the card is built.
        val bankVisible = accountType.element == 2
        bankInput.element!!.visibility = if (bankVisible) View.VISIBLE else View.GONE
        branchInput.element!!.visibility = if (bankVisible) View.VISIBLE else View.GONE
        card.addView(holderInput, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)).apply { bottomMargin = activity.dp(8) })
        card.addView(accountInput, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)).apply { bottomMargin = activity.dp(8) })
        card.addView(bankInput.element, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)).apply { bottomMargin = activity.dp(8) })
        // The last input has no bottom margin; the button's 16dp top margin spaces it instead.
        card.addView(branchInput.element, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)))
        card.addView(
            activity.primaryButton(
                "保存提现账户",
                WithdrawAccountSave(activity, accountType, holderInput, accountInput, bankInput, branchInput),
            ),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48)).apply { topMargin = activity.dp(16) })
    }
}
