package cn.norrolor

import android.content.DialogInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class WalletTest : AppHarness() {
    @Before
    fun openWallet() {
        server.profile.put("balance", "100")
        launch()
        tap("我的")
        waitFor("¥ 100.00")
    }

    private fun account() = JSONObject().put("type", 1).put("account_name", "张三").put("account_no", "zs@example.com")

    @Test
    fun walletOpensRecords() {
        server.account = account()
        server.withdrawals += JSONObject().put("amount", "12").put("account", "张三 zs@example.com").put("create_time", "2026-12-01 10:00").put("status", "已到账")
        tap("提现记录")
        waitFor("¥ 12.00")
        assertTrue(texts().containsAll(listOf("提现1-3个工作日内到账，请耐心等待", "提现记录", "状态：已到账")))
        server.close()
        activity.openPage(MainActivity.Page.WITHDRAW_RECORDS)
        waitUntil { texts().none { it == "提现记录加载中..." } }
        assertTrue(texts().none { it.contains("¥ 12.00") })
    }

    @Test
    fun withdrawLowersTheBalance() {
        server.account = account()
        tap("提现")
        input("请输入提现金额", "30")
        tap("提交提现")
        waitFor("状态：审核中")
        assertEquals("70.00", server.profile.getString("balance"))
        assertEquals("70.00", activity.balance)
    }

    @Test
    fun refusedAmountsAndMissingAccount() {
        tap("提现")
        input("请输入提现金额", "0")
        tap("提交提现")
        assertEquals("请输入正确的提现金额", toast())
        input("请输入提现金额", "500")
        tap("提交提现")
        waitUntil { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("保存提现账户")
        server.account = account()
        tap("‹ 返回")
        tap("提现")
        input("请输入提现金额", "500")
        tap("提交提现")
        waitUntil { toast() == "余额不足" }
        assertTrue(texts().contains("提交提现"))
        assertEquals("100", server.profile.getString("balance"))
    }

    @Test
    fun savesBankAccount() {
        tap("提现账户")
        tap("银行卡")
        input("收款人姓名", "李四")
        input("支付宝账号/银行卡号", "6222000011112222")
        tap("保存提现账户")
        assertEquals("请输入银行名称", toast())
        input("银行名称", "工商银行")
        input("开户行支行", "西湖支行")
        tap("保存提现账户")
        waitUntil { toast() == "提现账户已保存" }
        assertEquals(2, server.account!!.getInt("type"))
        assertEquals("西湖支行", server.account!!.getString("bank_branch"))
    }
}
