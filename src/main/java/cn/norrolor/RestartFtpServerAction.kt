/*
 * Wraps the activity's FTP server restart as a no-argument callback.
 */
package cn.norrolor

class RestartFtpServerAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.restartFtpServer()
    }
}
