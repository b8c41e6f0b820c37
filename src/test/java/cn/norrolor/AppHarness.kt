package cn.norrolor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Starts the server stand-in and the app as a user would, and reads and taps what the screen shows. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var server: StubServer
    lateinit var activity: MainActivity

    @Before
    fun startServer() {
        server = StubServer()
    }

    @After
    fun stopServer() {
        server.close()
        Glide.tearDown()
    }

    fun launch(): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("api_base_url", server.baseUrl).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    fun waitUntil(what: String = "screen", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; screen: ${texts()}")
            Thread.sleep(20)
        }
    }

    fun texts(root: View = activity.window.decorView): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun waitFor(text: String) = waitUntil(text) { texts().any { it.contains(text) } }

    fun find(text: String, root: View = activity.window.decorView): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    fun tap(text: String) {
        waitUntil(text) { find(text) != null }
        var view: View = find(text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
