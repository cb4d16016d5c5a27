package com.pelvebex.ringtones

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException

/**
 * Plays one audio stream at a time on Android's MediaPlayer and tells the listener each change of
 * state. The listener is called on the thread that called play, the UI thread in MainActivity.
 */
class AudioPlayerManager(private val context: Context) {
  /**
   * PREPARING, while the stream is still being prepared, has no event in MainActivity.
   */
  enum class PlayerState { PREPARING, PLAYING, PAUSED, STOPPED, COMPLETED, MUTED, ERROR }

  private var mediaPlayer: MediaPlayer? = null
  private var stateListener: ((PlayerState) -> Unit)? = null

  fun setStateListener(listener: (PlayerState) -> Unit) {
    stateListener = listener
  }

  /**
   * Drops any player still held, then prepares the url asynchronously and starts it when ready.
   */
  fun play(url: String) {
    release()
    val player = MediaPlayer()
    mediaPlayer = player
    player.setOnPreparedListener {
      it.start()
      notifyState(PlayerState.PLAYING)
    }
    player.setOnCompletionListener { notifyState(PlayerState.COMPLETED) }
    // Returning true keeps MediaPlayer from also reporting the stream as completed.
    player.setOnErrorListener { _, _, _ ->
      notifyState(PlayerState.ERROR)
      true
    }
    try {
      player.setDataSource(context, Uri.parse(url))
      player.prepareAsync()
      notifyState(PlayerState.PREPARING)
    } catch (e: IOException) {
      notifyState(PlayerState.ERROR)
    }
  }

  fun pause() {
    mediaPlayer?.pause()
    notifyState(PlayerState.PAUSED)
  }

  fun stop() {
    mediaPlayer?.stop()
    notifyState(PlayerState.STOPPED)
  }

  fun mute() {
    mediaPlayer?.setVolume(0f, 0f)
    notifyState(PlayerState.MUTED)
  }

  fun release() {
    mediaPlayer?.release()
    mediaPlayer = null
  }

  private fun notifyState(state: PlayerState) {
    stateListener?.invoke(state)
  }
}
