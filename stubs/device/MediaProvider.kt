// Stand-in for the phone's media store (a device part Robolectric lacks). insert adds an audio row
// and gives its content URI; openFile keeps the row's bytes in a file under the context's files
// folder. The example and tests register it under MediaStore.AUTHORITY; the app never registers it.
package device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class MediaProvider : ContentProvider() {
  val rows = HashMap<Long, ContentValues>()

  override fun onCreate() = true

  override fun insert(uri: Uri, values: ContentValues?): Uri {
    val id = rows.size + 1L
    rows[id] = ContentValues(values)
    return ContentUris.withAppendedId(uri, id)
  }

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    val id = ContentUris.parseId(uri)
    if (id !in rows) throw FileNotFoundException("no media row $uri")
    val file = File(context!!.filesDir, "media/$id")
    file.parentFile!!.mkdirs()
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
  }

  override fun query(
    uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
  ): Cursor? = throw UnsupportedOperationException()
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
    throw UnsupportedOperationException()
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()
  override fun getType(uri: Uri): String? = throw UnsupportedOperationException()
}
