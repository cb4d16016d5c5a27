package com.pelvebex.ringtones

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

const val PERMISSIONS = "pelvebex/requestNativePermission"
const val STORE = "pelvebex/launch_store"
const val PLAYER = "pelvebex/audio_stream_player"

/**
 * Plays the Dart side for the example and the tests: sends a call to MainActivity through the
 * stand-in engine's messenger, runs what the call posted to the main looper, and keeps the reply.
 */
class DartSide(activity: MainActivity) {
  val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

  fun call(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    messenger.callFromDart(channel, MethodCall(method, arguments), reply)
    shadowOf(Looper.getMainLooper()).idle()
    return reply
  }

  /** Waits up to two seconds for a reply that a worker thread posts to the main looper. */
  fun await(reply: Reply): Reply {
    val end = System.currentTimeMillis() + 2000
    while (!reply.answered && System.currentTimeMillis() < end) {
      Thread.sleep(10)
      shadowOf(Looper.getMainLooper()).idle()
    }
    return reply
  }

  /** The methods of the events that the app sent to Dart on the player channel. */
  fun playerEvents() = messenger.toDart.filter { it.first == PLAYER }.map { it.second.method }
}

/** Like the engine's reply, it takes one answer and throws on a second. */
class Reply : MethodChannel.Result {
  var answered = false
  var value: Any? = null
  private var notImplemented = false

  override fun success(result: Any?) {
    check(!answered) { "Reply already submitted" }
    answered = true
    value = result
  }

  override fun notImplemented() {
    check(!answered) { "Reply already submitted" }
    answered = true
    notImplemented = true
  }

  override fun toString() = if (notImplemented) "not implemented" else if (answered) "value: $value" else "none yet"
}
