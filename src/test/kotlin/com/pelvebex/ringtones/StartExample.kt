package com.pelvebex.ringtones

import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import device.ContactsProvider
import device.MediaProvider
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/**
 * The README's start, not a test (surefire's default names leave it out): Robolectric plays
 * Android and launches MainActivity, and this class plays the Dart side. Each line of the file
 * named by -Dcalls is "channel method [JSON arguments]"; the reply and the events sent back to
 * Dart are printed, then one second of the app's time passes.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun run() {
    Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    val contacts = Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
    contacts.addContact("Ada", "555-0100", "555-0101")
    contacts.addContact("Grace", "555-0199")
    contacts.addContact("Alan")
    // Every stream URL plays for 1.5 s after 0.1 s of preparing.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 100) }
    val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    var seen = 0
    File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
      val words = line.trim().split(Regex("\\s+"), 3)
      val arguments = words.getOrNull(2)?.let { fromJson(JSONTokener(it).nextValue()) }
      println("> $line")
      println("  reply: ${dart.await(dart.call(words[0], words[1], arguments))}")
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
      dart.messenger.toDart.drop(seen).forEach { println("  event: ${it.first} ${it.second.method}") }
      seen = dart.messenger.toDart.size
    }
  }

  private fun fromJson(value: Any?): Any? = when (value) {
    is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
    is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
    JSONObject.NULL -> null
    else -> value
  }
}
