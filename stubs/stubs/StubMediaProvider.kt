// Stand-in for Android's MediaStore, the phone's gallery, which belongs to the host: a content provider
// registered under the "media" authority that serves image rows (id, name, date added) and their bytes
// from files handed to it.
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File

class StubMediaProvider : ContentProvider() {
    /** Each image as its file and the seconds it was added at; its row id is its place plus one. */
    val images = mutableListOf<Pair<File, Long>>()

    override fun onCreate() = true

    /** Understands the one filter the gallery is asked with: "date_added >= ?". */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection ?: arrayOf(Media._ID, Media.DISPLAY_NAME, Media.DATE_ADDED)).apply {
            val since = if (selection?.startsWith("${Media.DATE_ADDED} >=") == true) selectionArgs!![0].toLong() else Long.MIN_VALUE
            images.withIndex().filter { it.value.second >= since }.sortedByDescending { it.value.second }.forEach { (i, image) ->
                addRow(columnNames.map { column ->
                    when (column) {
                        Media._ID -> i + 1L
                        Media.DISPLAY_NAME -> image.first.name
                        Media.DATE_ADDED -> image.second
                        else -> null
                    }
                })
            }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(images[ContentUris.parseId(uri).toInt() - 1].first, ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = throw UnsupportedOperationException()
}
