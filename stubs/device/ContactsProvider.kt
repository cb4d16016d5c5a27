// Stand-in for the phone's contacts provider (a device part Robolectric lacks), kept in memory.
// It answers only what MainActivity asks: the contact and phone lists, the phone lookup by number
// and the update of a contact's CUSTOM_RINGTONE. The example and tests register it under
// ContactsContract.AUTHORITY and add contacts with addContact; the app never registers it.
package device

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils

class ContactsProvider : ContentProvider() {
  class Contact(val id: Long, val name: String, val numbers: List<String>) {
    val lookupKey = "key$id"
    var customRingtone: String? = null
  }

  private val contacts = ArrayList<Contact>()

  fun addContact(name: String, vararg numbers: String): Contact =
    Contact(contacts.size + 1L, name, numbers.toList()).also { contacts.add(it) }

  override fun onCreate() = true

  override fun query(
    uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
  ): Cursor {
    val rows = when (uri.pathSegments[0]) {
      "contacts" -> contacts.map {
        mapOf(Contacts._ID to it.id, Contacts.DISPLAY_NAME to it.name, Contacts.HAS_PHONE_NUMBER to if (it.numbers.isEmpty()) 0 else 1)
      }
      "data" -> contacts.flatMap { contact ->
        contact.numbers.map { mapOf(Phone.CONTACT_ID to contact.id, Phone.NUMBER to it) }
      }
      "phone_lookup" -> contacts.filter { contact -> contact.numbers.any { PhoneNumberUtils.compare(it, uri.lastPathSegment) } }
        .map { mapOf(PhoneLookup._ID to it.id, PhoneLookup.LOOKUP_KEY to it.lookupKey) }
      else -> throw IllegalArgumentException("unknown uri $uri")
    }
    // A selection is one "column=?" test, the only form that the app sends.
    val column = selection?.substringBefore("=?")
    val selected = if (column == null) rows else rows.filter { it[column].toString() == selectionArgs!![0] }
    val columns = projection ?: rows.firstOrNull()?.keys?.toTypedArray() ?: arrayOf(Contacts._ID)
    val cursor = MatrixCursor(columns)
    selected.forEach { row -> cursor.addRow(columns.map { row[it] }) }
    return cursor
  }

  /**
   * Takes a contact's lookup URI, .../lookup/{key}/{id}, and keeps only CUSTOM_RINGTONE from values.
   */
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
    val contact = contacts.find { it.id == uri.lastPathSegment?.toLong() && it.lookupKey in uri.pathSegments }
      ?: return 0
    contact.customRingtone = values?.getAsString(Contacts.CUSTOM_RINGTONE)
    return 1
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()
  override fun getType(uri: Uri): String? = throw UnsupportedOperationException()
}
