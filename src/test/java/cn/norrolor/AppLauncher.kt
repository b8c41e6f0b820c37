package cn.norrolor

import org.junit.Test

/** The README's start command: the app on the server stand-in, printing what its first screen shows. */
class AppLauncher : AppHarness() {
    @Test
    fun start() {
        server.addAlbum("示例相册", "2.00")
        launch()
        waitFor("示例相册")
        println("server stand-in: ${server.baseUrl}")
        println("first screen: " + texts().filter { it.isNotBlank() }.joinToString(" | "))
    }
}
