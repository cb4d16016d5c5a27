// Stand-in for Flutter's BinaryMessenger. No Dart runs here: callFromDart is the Dart side's
// call on a channel, and toDart keeps what the app sends to Dart, in order.
package io.flutter.plugin.common

class BinaryMessenger {
  private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
  val toDart = ArrayList<Pair<String, MethodCall>>()

  fun callFromDart(channel: String, call: MethodCall, result: MethodChannel.Result) {
    handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
  }

  internal fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
    handlers[channel] = handler
  }
}
