/*
 * Clears the last QR error, requests the mini program code again and redraws the share page.
 */
package cn.norrolor

internal class ShareRetryAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.shareQrError = ""
        activity.loadMiniQrcode()
        activity.showShare()
    }
}
