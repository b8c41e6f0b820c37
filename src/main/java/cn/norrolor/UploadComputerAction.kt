/*
 * Click callback that opens the computer-upload dialog for the album it was created with.
 */
package cn.norrolor

import org.json.JSONObject

internal class UploadComputerAction(private val activity: MainActivity, private val album: JSONObject) : () -> Unit {
    override fun invoke() = activity.showComputerUploadDialog(album)
}
