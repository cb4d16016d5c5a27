/*
 * Calls MainActivity's three channels from the Dart side and checks the replies and the intents it
 * starts. It covers which methods answer and which fall through to notImplemented, the Downloads
 * path, the folder check and the store links.
 */
package com.pelvebex.ringtones

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val dart = DartSide(activity)

  @Test
  fun `the three channels answer and unknown store and player methods are not implemented`() {
    assertEquals("value: true", dart.call(PERMISSIONS, "requestWriteSettingsStatus").toString())
    assertEquals("value: null", dart.call(STORE, "launch").toString())
    // Even onError, a name the app sends to Dart as an event, answers null when Dart calls it.
    assertEquals("value: null", dart.call(PLAYER, "onError").toString())
    assertEquals("not implemented", dart.call(STORE, "rate").toString())
    assertEquals("not implemented", dart.call(PLAYER, "seek").toString())
  }

  @Test
  fun `the downloads folder is the public Downloads path`() {
    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // Under Robolectric the public Downloads folder is named Download.
    assertEquals("Download", downloads.name)
    assertEquals("value: $downloads", dart.call(PERMISSIONS, "getDownloadExternalStoragePublicDirectory").toString())
  }

  @Test
  fun `a content folder holds an entry of exactly that name`() {
    val dir = createTempDirectory().toFile()
    File(dir, "Tones").mkdir()
    assertEquals("value: true", dart.call(PERMISSIONS, "validateContentFolder", listOf(dir.path, "Tones")).toString())
    // The name match is case-sensitive, and a missing parent folder answers false.
    assertEquals("value: false", dart.call(PERMISSIONS, "validateContentFolder", listOf(dir.path, "tones")).toString())
    assertEquals("value: false", dart.call(PERMISSIONS, "validateContentFolder", listOf("$dir/none", "Tones")).toString())
  }

  @Test
  fun `store pages open in the store app, or on the web when no store app handles them`() {
    dart.call(STORE, "launch", mapOf("android_id" to "com.example.app"))
    assertEquals("market://details?id=com.example.app", shadowOf(activity).nextStartedActivity.dataString)
    dart.call(STORE, "launchUserPage", mapOf("android_user" to "Maker"))
    assertEquals("market://search?q=pub:Maker", shadowOf(activity).nextStartedActivity.dataString)

    val browser = ComponentName("web.browser", "web.browser.Browser")
    // A browser that views https links, the only scheme given a handler.
    shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
    shadowOf(activity.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
      addCategory(Intent.CATEGORY_DEFAULT)
      addDataScheme("https")
    })
    shadowOf(activity.application).checkActivities(true)
    dart.call(STORE, "launch", mapOf("android_id" to "com.example.app"))
    assertEquals("https://play.google.com/store/apps/details?id=com.example.app", shadowOf(activity).nextStartedActivity.dataString)
    dart.call(STORE, "launchUserPage", mapOf("android_user" to "Maker"))
    // The web search drops the pub: prefix that the store search uses.
    assertEquals("https://play.google.com/store/search?q=Maker", shadowOf(activity).nextStartedActivity.dataString)
  }
}
