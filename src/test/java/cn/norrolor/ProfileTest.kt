package cn.norrolor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ProfileTest : AppHarness() {
    @Before
    fun openMine() {
        launch()
        tap("我的")
        waitFor("13800000000")
    }

    @Test
    fun savesGender() {
        tap("个人信息")
        tap("女")
        tap("保存资料")
        waitUntil { toast() == "资料已保存" }
        assertEquals("女", server.profile.getString("gender"))
    }

    @Test
    fun uploadsAvatar() {
        tap("个人信息")
        tap("更换头像")
        pick(jpeg("me.jpg", 0xcc8844))
        waitUntil { toast() == "头像已更新" }
        val url = server.profile.getString("avatarUrl")
        assertEquals(url, activity.avatarUrl)
        assertTrue(server.files.keys.any { url.endsWith(it) })
        assertNull(activity.avatarUri)
    }

    @Test
    fun failedCosUploadDropsThePick() {
        server.cos.stop(0)
        tap("个人信息")
        tap("更换头像")
        pick(jpeg("me.jpg", 0xcc8844))
        waitFor("头像上传失败：")
        assertNull(activity.avatarUri)
        assertEquals("", server.profile.getString("avatarUrl"))
    }

    @Test
    fun textPagesLoadOrFallBack() {
        server.texts["user_agreement"] = "第一条 服务内容"
        tap("用户协议")
        waitFor("第一条 服务内容")
        tap("‹ 返回")
        tap("隐私政策")
        waitFor("隐私政策暂时无法加载，请稍后再试。")
    }
}
