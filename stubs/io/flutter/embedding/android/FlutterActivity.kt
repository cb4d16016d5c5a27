// Stand-in for Flutter's FlutterActivity (its embedding is not served here): an Activity that
// makes the stand-in engine in onCreate and hands it to configureFlutterEngine.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
  var flutterEngine: FlutterEngine? = null
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val engine = FlutterEngine()
    flutterEngine = engine
    configureFlutterEngine(engine)
  }

  open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
