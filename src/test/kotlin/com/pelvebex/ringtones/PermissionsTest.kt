/*
 * Drives the prompts on the permissions channel. Runtime prompts are answered by feeding results
 * to onRequestPermissionsResult. A trip to a system settings screen is simulated by pausing,
 * stopping and restarting the activity. Replies that wait on either read "none yet" until then.
 */
package com.pelvebex.ringtones

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Process
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
  private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  private val activity = controller.get()
  private val dart = DartSide(activity)
  /**
   * Contacts are asked for as this pair, read and write together.
   */
  private val contacts = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

  /** Answers the open permission prompt as Android would, and returns the permissions it asked for. */
  private fun answerPrompt(vararg results: Int): List<String> {
    // Holds the request code and permissions of the latest requestPermissions call, so the answer
    // matches that request.
    val request = shadowOf(activity).lastRequestedPermission
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    return request.requestedPermissions.toList()
  }

  @Test
  fun `write settings are answered at once when allowed, else after the system screen`() {
    assertEquals("value: true", dart.call(PERMISSIONS, "requestWriteSettings").toString())
    // Coming back after an answered request must not answer again, since Reply throws on a second
    // answer.
    controller.pause().stop().restart()
    // MODE_ERRORED denies the write-settings op for this app, so the status turns false.
    shadowOf(activity.getSystemService(AppOpsManager::class.java))
      .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED)
    assertEquals("value: false", dart.call(PERMISSIONS, "requestWriteSettingsStatus").toString())

    val reply = dart.call(PERMISSIONS, "requestWriteSettings")
    assertEquals("none yet", reply.toString())
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    controller.pause().stop().restart()
    // On return the reply is the status at that point, which is still false.
    assertEquals("value: false", reply.toString())
    controller.pause().stop().restart()
  }

  @Test
  fun `the contacts prompt answers 1 when granted, 2 when a rationale may show, 3 when denied for good`() {
    var reply = dart.call(PERMISSIONS, "requestPermissionReadContacts")
    // An empty result, as Android gives for a cancelled prompt, leaves the reply unanswered.
    assertEquals(contacts.toList(), answerPrompt())
    assertEquals("none yet", reply.toString())
    answerPrompt(PERMISSION_GRANTED, PERMISSION_GRANTED)
    assertEquals("value: 1", reply.toString())

    reply = dart.call(PERMISSIONS, "requestPermissionReadContacts")
    answerPrompt(PERMISSION_DENIED, PERMISSION_DENIED)
    assertEquals("value: 3", reply.toString())

    reply = dart.call(PERMISSIONS, "requestPermissionReadContacts")
    // A denial while a rationale may be shown gives 2 instead of 3.
    shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true)
    answerPrompt(PERMISSION_DENIED, PERMISSION_DENIED)
    assertEquals("value: 2", reply.toString())

    shadowOf(activity.application).grantPermissions(*contacts)
    // With both already granted, the reply comes at once, with no prompt.
    assertEquals("value: 1", dart.call(PERMISSIONS, "requestPermissionReadContacts").toString())
  }

  @Test
  fun `storage is asked for, and after the app settings screen the answer is whether it is granted`() {
    var reply = dart.call(PERMISSIONS, "requestPermissionWriteExternalStorage")
    assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), answerPrompt(PERMISSION_DENIED))
    assertEquals("value: 3", reply.toString())

    reply = dart.call(PERMISSIONS, "requestOpenAppSettings")
    val settings = shadowOf(activity).nextStartedActivity
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
    assertEquals("package:${activity.packageName}", settings.dataString)
    // The permission is granted while the settings screen is open, so the reply on return is true.
    shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    controller.pause().stop().restart()
    assertEquals("value: true", reply.toString())
    controller.pause().stop().restart()

    // Storage is now granted, so it answers 1 at once.
    assertEquals("value: 1", dart.call(PERMISSIONS, "requestPermissionWriteExternalStorage").toString())
  }
}
