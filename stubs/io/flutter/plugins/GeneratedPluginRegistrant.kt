// Stand-in for the registrant that Flutter's tool generates from the Dart app's plugin list.
// There is no Dart app here, so it has no plugins to register.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
  fun registerWith(flutterEngine: FlutterEngine) {}
}
