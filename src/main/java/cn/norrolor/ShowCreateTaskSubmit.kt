/*
 * Tap handler for the album form's submit button. It forwards every shared ref and input unchanged
 * to MainActivity.showCreateTaskSubmitAlbum. Because the refs themselves are passed rather than
 * their values, the routine sees the selection, share value and submitting flag as they are at tap
 * time and can write back to them.
 */
package cn.norrolor

import android.widget.Button
import android.widget.EditText
import kotlin.jvm.internal.Ref

internal class ShowCreateTaskSubmit(
    private val submitting: Ref.BooleanRef,
    private val submitButton: Ref.ObjectRef<Button>,
    private val loadingSubmitText: String,
    private val activity: MainActivity,
    private val selectedPrice: Ref.ObjectRef<String>,
    private val priceInput: EditText,
    private val titleInput: EditText,
    private val shareValue: Ref.DoubleRef,
    private val normalSubmitText: String
) : () -> Unit {
    // Delegates to the album submit routine in MainActivity's companion.
    override fun invoke() {
            MainActivity.showCreateTaskSubmitAlbum(
                submitting,
                submitButton,
                loadingSubmitText,
                activity,
                selectedPrice,
                priceInput,
                titleInput,
                shareValue,
                normalSubmitText
            )
    }
}
