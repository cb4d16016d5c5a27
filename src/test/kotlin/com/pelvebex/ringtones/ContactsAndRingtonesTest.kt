/*
 * Checks the contact list and ringtone setting on the permissions channel against in-memory media
 * and contacts providers. The providers are registered under the real authorities before the
 * activity is built. The test then reads back rows, default ringtone URIs and stored bytes.
 */
package com.pelvebex.ringtones

import android.content.ContentUris
import android.media.RingtoneManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import com.pelvebex.ringtones_classicalmusic.R
import device.ContactsProvider
import device.MediaProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContactsAndRingtonesTest {
  private val media = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
  private val contacts = Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val dart = DartSide(activity)
  private val tone = File(activity.filesDir, "tone.mp3").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }

  /**
   * The arguments are the file path, a title, the sound type's label from resources and a phone
   * number, which only the contact type uses.
   */
  private fun setRingtone(path: String, type: Int, phone: String = "") =
    dart.call(PERMISSIONS, "setRingtone", listOf(path, "Tone", activity.getString(type), phone)).toString()

  /** The bytes that the media row at uri holds. */
  private fun bytes(uri: Uri) = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

  @Test
  fun `the contact list has one entry per number and skips contacts without one`() {
    contacts.addContact("Ada", "555-0100", "555-0101")
    contacts.addContact("Alan")
    contacts.addContact("Grace", "555-0199")
    val reply = dart.await(dart.call(PERMISSIONS, "requestContactList"))
    // Ada's two numbers give two entries under one key, and Alan, who has no number, gives none.
    assertEquals(
      listOf("""{"key":"Ada","value":"555-0100"}""", """{"key":"Ada","value":"555-0101"}""", """{"key":"Grace","value":"555-0199"}"""),
      reply.value
    )
  }

  @Test
  fun `each sound type copies the file into the media store and makes it that default`() {
    for ((type, kind) in listOf(R.string.allCall to RingtoneManager.TYPE_RINGTONE, R.string.allAlarm to RingtoneManager.TYPE_ALARM,
        R.string.allNotification to RingtoneManager.TYPE_NOTIFICATION)) {
      assertEquals("value: true", setRingtone(tone.path, type))
      val uri = RingtoneManager.getActualDefaultRingtoneUri(activity, kind)
      assertArrayEquals(tone.readBytes(), bytes(uri))
      // The default URI names a media row whose bytes match the file and whose MIME type is
      // audio/mpeg.
      assertEquals("audio/mpeg", media.rows[ContentUris.parseId(uri)]!!.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }
    // There is one row per type, so three inserts in all.
    assertEquals(3, media.rows.size)
    // A path with no file behind it answers false.
    assertEquals("value: false", setRingtone("${tone.path}.missing", R.string.allCall))
  }

  @Test
  fun `a contact's ringtone is set by its number, and an unknown number answers false`() {
    val grace = contacts.addContact("Grace", "555-0199")
    assertEquals("value: true", setRingtone(tone.path, R.string.allContact, "555-0199"))
    assertArrayEquals(tone.readBytes(), bytes(Uri.parse(grace.customRingtone)))
    // No stored number compares equal to 555-0000, so no contact is found.
    assertEquals("value: false", setRingtone(tone.path, R.string.allContact, "555-0000"))
  }
}
