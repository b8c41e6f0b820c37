/*
 * Reports a profile update failure: it toasts the message unless silent is set, then forwards the
 * message to onFail when one was given.
 */
package cn.norrolor

internal class MainActivityUpdateProfileFailure(
    private val silent: Boolean,
    private val activity: MainActivity,
    private val onFail: ((String) -> Unit)?,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (!silent) activity.toast(it)
        onFail?.invoke(it)
    }
}
