// Stand-in for Flutter's engine: it only holds the DartExecutor whose messenger the channels use.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine {
  val dartExecutor = DartExecutor()
}
