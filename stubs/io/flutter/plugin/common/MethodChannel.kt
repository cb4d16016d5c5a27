// Stand-in for Flutter's MethodChannel: calls and results pass through the stand-in messenger
// as objects, with no codec.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun notImplemented()
  }

  fun setMethodCallHandler(handler: MethodCallHandler) = messenger.setHandler(name, handler)

  fun invokeMethod(method: String, arguments: Any?) {
    messenger.toDart.add(name to MethodCall(method, arguments))
  }
}
