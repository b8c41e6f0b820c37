/*
 * Base class for the UI tests: each test gets a new server, launch points the app at it and builds
 * the activity, and the remaining helpers read the view tree, tap, type, answer pickers and poll.
 * launch must come before any screen helper, since they read the activity field it sets.
 */
package cn.norrolor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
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
    /**
     * Replaced before every test, so albums, photos and files never carry over.
     */
    lateinit var server: StubServer
    lateinit var activity: MainActivity

    @Before
    fun startServer() {
        server = StubServer()
    }

    @After
    fun stopServer() {
        server.close()
        // Resets the Glide singleton so image loads from one test do not reach the next.
        Glide.tearDown()
    }

    fun launch(): MainActivity {
        // Written before the activity is built so the app's first requests go to this server;
        // commit writes at once rather than in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("api_base_url", server.baseUrl).commit()
        // setup() takes the activity through create, start and resume, so the first screen is live
        // when this returns.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    fun waitUntil(what: String = "screen", condition: () -> Boolean) {
        // Fifteen seconds of wall-clock time, not looper time.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // Advances the paused main looper by 100 ms, running posted and due delayed tasks; the
            // sleep below gives work on other threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            // The failure message lists every text on screen to show where the app got stuck.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; screen: ${texts()}")
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first texts of every TextView, EditTexts and buttons included; images and other views
     * add nothing.
     */
    fun texts(root: View = activity.window.decorView): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches a substring, whereas find and tap need the whole text.
     */
    fun waitFor(text: String) = waitUntil(text) { texts().any { it.contains(text) } }

    /**
     * A view matches on its exact text or its content description; the first match in depth-first
     * order wins.
     */
    fun find(text: String, root: View = activity.window.decorView): View? = when {
        root is TextView && root.text.toString() == text || root.contentDescription == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    /**
     * Waits for a visible field with that hint, then types into the first one found.
     */
    fun input(hint: String, text: String) = waitUntil(hint) { inputs(hint).isNotEmpty() }.also { inputs(hint).first().setText(text) }

    fun inputs(hint: String, root: View = activity.window.decorView): List<EditText> = when (root) {
        is EditText -> if (root.hint == hint && root.isShown) listOf(root) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { inputs(hint, root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Answers the document picker that the app just opened with this file. */
    fun pick(file: File) {
        val shadow = shadowOf(activity)
        // Takes the intent the app most recently started for a result and returns RESULT_OK with a
        // file Uri, as a document picker would.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Fills the image with one color and writes it to a new temporary directory each call, so
     * repeated names never clash.
     */
    fun jpeg(name: String, color: Int, width: Int = 64, height: Int = 48): File {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, color)
        return File(Files.createTempDirectory("photos").toFile(), name).also { ImageIO.write(image, "jpg", it) }
    }

    /**
     * Throws when no alert dialog has been shown, since the null result cannot be cast.
     */
    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun tap(text: String) {
        waitUntil(text) { find(text) != null }
        var view: View = find(text)!!
        // Labels often sit inside a clickable row, so the walk climbs to the nearest ancestor with
        // a click listener; the cast fails if none is found before the root.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // Runs the tasks the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
