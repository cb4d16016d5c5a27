/*
 * Drives the player channel from the Dart side with Robolectric's MediaPlayer shadow, and checks
 * the event names sent back on that channel. Each stream is registered with a length and a
 * preparing delay. The main looper's clock is then advanced so that preparing, playing, completion
 * and errors happen at set times.
 */
package com.pelvebex.ringtones

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
  private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  private val dart = DartSide(controller.get())
  private val url = "http://localhost/stream.mp3"

  /** The stream at url plays for one second after 0.1 s of preparing. */
  private fun stream() = MediaInfo(1000, 100).also {
    // Keyed by the DataSource that setDataSource(context, uri) builds, so the app's player finds
    // this info.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(controller.get(), Uri.parse(url)), it)
  }

  private fun play() = dart.call(PLAYER, "play", mapOf("url" to url))

  private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  @Test
  fun `the player's events reach Dart in order, and a new play or the activity's end drops the player`() {
    stream()
    play()
    idleFor(200)
    dart.call(PLAYER, "pause")
    dart.call(PLAYER, "stop")
    play()
    idleFor(200)
    dart.call(PLAYER, "mute")
    play()
    idleFor(2000)
    // This fourth play is still preparing when the activity is destroyed, so the expected list has
    // no fourth audio.onStart.
    play()
    controller.pause().stop().destroy()
    idleFor(2000)
    assertEquals(
      listOf("audio.onStart", "audio.onPause", "audio.onStop", "audio.onStart", "audio.onMuted", "audio.onStart", "audio.onComplete"),
      dart.playerEvents()
    )
  }

  @Test
  fun `a stream that fails sends onError and no onComplete`() {
    // The error comes 500 ms into the 1000 ms stream, before the stream could complete.
    stream().scheduleErrorAtOffset(500, 1, 0)
    play()
    idleFor(2000)
    assertEquals(listOf("audio.onStart", "audio.onError"), dart.playerEvents())
  }
}
