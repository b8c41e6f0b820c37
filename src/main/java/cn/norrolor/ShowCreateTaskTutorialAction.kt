/*
 * Hands a fixed tutorial URL to the activity's external-URL opener.
 */
package cn.norrolor

internal class ShowCreateTaskTutorialAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() { activity.openExternalUrl("http://tutorial.example/") }
}
