/*
 * Connects a Flutter app to Android through three method channels: one for store links, one for
 * permissions, folders, contacts and ringtones, and one for the audio player.
 * configureFlutterEngine builds the player manager first and then registers the channels. Player
 * state changes go back to Dart as methods invoked on the player channel. Every incoming call is
 * stored in lastCall and pendingResult. Answers that cannot be given at once are read from
 * pendingResult later, in onRequestPermissionsResult, in onRestart, or when setRingtone and
 * validateContentFolder finish.
 */
package com.pelvebex.ringtones

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.pelvebex.ringtones_classicalmusic.R
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class MainActivity: FlutterActivity() {
  /**
   * Holds the result of the newest call from any of the three channels. Permission prompts,
   * settings screens, setRingtone and validateContentFolder answer through it later, so each new
   * call replaces the one still waiting. Once a settings screen's call is answered it is cleared,
   * so a later restart answers nothing.
   */
  private var pendingResult: MethodChannel.Result? = null
  /**
   * The call that set pendingResult. onRestart checks its method name to decide whether a
   * returning settings screen is owed an answer.
   */
  private var lastCall: MethodCall? = null

  /**
   * Request codes passed to ActivityCompat.requestPermissions. onRequestPermissionsResult reacts
   * only to these two and ignores any other code.
   */
  private val STORAGE_PERMISSION_REQUEST_CODE = 101
  private val CONTACTS_PERMISSION_REQUEST_CODE = 102

  /**
   * Status codes sent to Dart for permission requests: granted, denied while the system would
   * still show a rationale, or denied with no rationale, which is reported as permanent.
   */
  private val PERMISSION_GRANTED = 1
  private val PERMISSION_SHOW_RATIONALE = 2
  private val PERMISSION_DENIED_PERMANENTLY = 3

  /**
   * Set in configureFlutterEngine before any channel exists. The player channel, sendPlayerEvent
   * and onDestroy all rely on it being initialized.
   */
  private lateinit var audioPlayerManager: AudioPlayerManager
  private lateinit var playerChannel: MethodChannel

  /**
   * Replies with a list of JSON strings, one for each phone number, each holding the display name
   * under "key" and the number under "value". A contact with two numbers yields two entries with
   * the same key. Contacts without a number are skipped. If the contacts query returns null, the
   * reply is an empty list.
   */
  @SuppressLint("Range")
  private fun loadContacts(result: MethodChannel.Result): Unit {
    object : Thread() {
      override fun run() {
        val contacts = ArrayList<String>()
        // Runs on a worker thread so the contact queries do not block the UI. The reply is posted
        // back to the UI thread because channel results must be delivered on the main thread.
        val cursor: Cursor? = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
        if (cursor != null) {
          if (cursor.count > 0) {
            while (cursor.moveToNext()) {
              // HAS_PHONE_NUMBER is read as text and parsed. Only a value above zero leads to the
              // second query, so contacts without numbers cost no extra query.
              if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                // One Phone query is run for each contact that has a number, filtered by
                // CONTACT_ID, so the number of queries grows with the contact count.
                val pCur: Cursor? = contentResolver.query(
                  ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                  null,
                  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                  arrayOf(id),
                  null
                )
                if (pCur != null) {
                  if (pCur.count > 0) {
                    while (pCur.moveToNext()) {
                      val phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                      val contact = JSONObject()
                      contact.put("key", name)
                      contact.put("value", phoneNo)
                      contacts.add(contact.toString())
                    }
                  }
                  pCur.close()
                }
              }
            }
          }
        }
        cursor?.close()
        runOnUiThread(object : Runnable {
          override fun run() {
            replyContacts(result, contacts)
          }
        })

      }
    }.start()
  }

  companion object {
    /**
     * Kept in the companion so the Runnable can call it. It hands the finished list to the result
     * as it is.
     */
    private fun replyContacts(result: MethodChannel.Result, contactList: ArrayList<String>): Unit {
      result.success(contactList)

    }
  }

  /**
   * content URIs ask the resolver for the provider's type. Any other URI gets its type from the
   * file extension, lowercased first, so a path ending in ".MP3" is looked up as "mp3". An unknown
   * or missing extension gives null.
   */
  private fun getMimeType(uri: Uri): String? {
    return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
      contentResolver.getType(uri)
    } else {
      MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.getDefault())
      )
    }
  }

  private fun setupPlayerChannel(): Unit {
    // The channel name must match the one used on the Dart side. Every player call is answered at
    // once with null, but storing its result still replaces any result another channel left
    // pending.
    playerChannel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, "pelvebex/audio_stream_player")
    playerChannel.setMethodCallHandler { call, result ->
      lastCall = call
      pendingResult = result

      when (call.method) {

        "play" -> {
          // The argument is turned into text with toString, so any argument type is accepted.
          val url = call.argument<Any>("url").toString()
          audioPlayerManager.play(url)
          result.success(null)
        }

        "stop" -> {
          audioPlayerManager.stop()
          result.success(null)
        }

        "pause" -> {
          audioPlayerManager.pause()
          result.success(null)
        }

        "mute" -> {
          audioPlayerManager.mute()
          result.success(null)
        }

        "onError" -> {
          // The call is acknowledged with no native action.
          result.success(null)
        }

        else -> result.notImplemented()
      }
    }
  }

  private fun setupPermissionChannel(): Unit {
    MethodChannel(
      flutterEngine!!.dartExecutor.binaryMessenger,
      "pelvebex/requestNativePermission"
    ).setMethodCallHandler { call, result ->
      lastCall = call
      pendingResult = result
      // Branches answer at different times. The first two reply at once. The permission and
      // write-settings branches may reply later. setRingtone and validateContentFolder reply
      // through pendingResult when done. requestOpenAppSettings is answered only in onRestart.
      when {
        call.method == "getDownloadExternalStoragePublicDirectory" -> {
          result.success(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
        }
        call.method == "requestWriteSettingsStatus" -> {
          result.success(Settings.System.canWrite(this@MainActivity))
        }

        call.method == "requestPermissionReadContacts" -> {
          requestContactsPermission(result)
        }

        call.method == "requestContactList" -> {
          loadContacts(result)
        }

        call.method == "setRingtone" -> {
          // Expects a list of four strings in order: file path, title, ringtone type and phone
          // number.
          val args = call.arguments as List<String>
          setRingtone(args[0], args[1], args[2], args[3])
        }

        call.method == "requestPermissionWriteExternalStorage" -> {
          requestStoragePermission(result)
        }

        call.method == "validateContentFolder" -> {
          // Expects two strings: the directory path, then the entry name to look for.
          val args = call.arguments as List<String>
          validateContentFolder(args[0], args[1])
        }


        call.method == "requestWriteSettings" -> {
          requestWriteSettings(result)
        }

        call.method == "requestOpenAppSettings" -> {
          openAppSettings()
        }

      }
    }
  }

  private fun setupStoreChannel(): Unit {
    MethodChannel(
      flutterEngine!!.dartExecutor.binaryMessenger,
      "pelvebex/launch_store"
    ).setMethodCallHandler { call, result ->
      lastCall = call
      pendingResult = result

      when (call.method) {
        "launch" -> {
          // Uses this app's own package name when android_id is absent.
          val appPackageName = call.argument<String>("android_id") ?: packageName
          // The market scheme opens the store app. If no activity handles it, the same page is
          // opened by web link instead. In both cases the call is answered with null after an
          // activity starts.
          try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
          } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
          }
          result.success(null)
        }
        "launchUserPage" -> {
          val userPage = call.argument<String>("android_user")
          try {
            // Searches the store by publisher. The web fallback searches with the same text.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:$userPage")))
          } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=$userPage")))
          }
          result.success(null)
        }
        else -> {
          result.notImplemented()
        }
      }
    }
  }

  private fun setupAudioPlayerManager(): Unit {
    audioPlayerManager = AudioPlayerManager(this)
    // Every state change reported by the manager is forwarded to Dart.
    audioPlayerManager.setStateListener {
      sendPlayerEvent(it)
    }
  }


  /**
   * Opens this app's details page in system settings. The answer comes in onRestart and says
   * whether WRITE_EXTERNAL_STORAGE is granted by then.
   */
  private fun openAppSettings(): Unit {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
      data = Uri.parse("package:$packageName")
    }
    startActivity(intent)
  }


  private fun sendPlayerEvent(state: AudioPlayerManager.PlayerState) {
    // Maps each player state to a method name that Dart listens for on the player channel. A state
    // with no name sends nothing.
    val event = when (state) {
      AudioPlayerManager.PlayerState.PLAYING -> "audio.onStart"
      AudioPlayerManager.PlayerState.PAUSED -> "audio.onPause"
      AudioPlayerManager.PlayerState.STOPPED -> "audio.onStop"
      AudioPlayerManager.PlayerState.COMPLETED -> "audio.onComplete"
      AudioPlayerManager.PlayerState.MUTED -> "audio.onMuted"
      AudioPlayerManager.PlayerState.ERROR -> {
        "audio.onError"
      }
      else -> null
    }
    event?.let {
      playerChannel.invokeMethod(it, null)
    }
  }

  /**
   * Replies at once only when both READ_CONTACTS and WRITE_CONTACTS are granted. Otherwise the
   * prompt asks for both, and the status arrives in onRequestPermissionsResult, judged on the
   * first permission in the array.
   */
  private fun requestContactsPermission(result: MethodChannel.Result) {
    if (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.READ_CONTACTS
      ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_CONTACTS
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      result.success(PERMISSION_GRANTED)
    } else {
      ActivityCompat.requestPermissions(
        this@MainActivity,
        arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
        CONTACTS_PERMISSION_REQUEST_CODE
      )
    }
  }

  /**
   * Replies GRANTED at once if storage is already granted. Otherwise the status arrives later in
   * onRequestPermissionsResult.
   */
  private fun requestStoragePermission(result: MethodChannel.Result) {
    if (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      ActivityCompat.requestPermissions(
        this@MainActivity,
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        STORAGE_PERMISSION_REQUEST_CODE
      )
    } else {
      result.success(PERMISSION_GRANTED)
    }
  }

  /**
   * When writing is already allowed, it answers true and clears pendingResult so onRestart will
   * not answer a second time. Otherwise the system screen opens and onRestart gives the answer.
   */
  private fun requestWriteSettings(result: MethodChannel.Result) {
    if (Settings.System.canWrite(this@MainActivity)) {
      result.success(true)
      pendingResult = null
    } else {
      val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
        data = Uri.parse("package:$packageName")
      }
      startActivity(intent)
    }
  }

  /**
   * Registers the file in MediaStore as a ringtone, notification and alarm, then applies it
   * according to ringtoneType, which is compared with string resources. allContact sets it as the
   * custom ringtone of the contact found by phone number. allCall, allAlarm and allNotification
   * set the system default of that kind. Before Android Q, the new row points at the file's path.
   * From Q on, a new row is inserted and the file's bytes are copied into it.
   */
  private fun setRingtone(path: String, title: String, ringtoneType: String, phone: String) {
    val file = File(path)
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
    values.put(MediaStore.MediaColumns.TITLE, title)
    values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.toUri()))
    values.put(MediaStore.MediaColumns.SIZE, file.length())
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // The artist column is filled with the app name only on Android R and above.
      values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name))
    }
    values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
    values.put(MediaStore.Audio.Media.IS_ALARM, true)
    values.put(MediaStore.Audio.Media.IS_MUSIC, false)
    var ok = false
    //Insert it into the database
    if (file.toUri() != null) {
      if (ringtoneType == getString(R.string.allContact)) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          // The phone lookup finds contacts by number. The first row's id and lookup key build the
          // contact's lookup URI.
          val phoneLookupUri: Uri? = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phone)
          val projection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY)
          val cursor = contentResolver.query(phoneLookupUri, projection, null, null, null)!!
          cursor.moveToFirst()

          try {
            val contactLookupUri =
              ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)) ?: return
            val newUri: Uri =
              MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!
            // Any existing row with the same DATA path is deleted before the insert, so setting
            // the same file again does not add a second entry.
            contentResolver.delete(
              newUri,
              MediaStore.MediaColumns.DATA + "=?",
              arrayOf(file.absolutePath)
            )
            val newRingtone = contentResolver.insert(newUri, values)
            if (newRingtone != null) {
              // CUSTOM_RINGTONE is added to the same ContentValues, and the whole set is sent in
              // the contact update.
              values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newRingtone.toString())
              contentResolver.update(contactLookupUri, values, null, null)
              ok = true
            }
            // This branch replies and returns by itself, so the reply at the end of the method is
            // not reached from here.
            pendingResult!!.success(ok)
          } catch (e: Exception) {
            pendingResult!!.success(ok)
          } finally {
            cursor.close()
          }
          return

        } else {
          // From Q on, the insert creates an entry, and the file's contents are then written into
          // it through an output stream.
          val ringtoneUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
          try {
            if (ringtoneUri != null) {
              contentResolver.openOutputStream(ringtoneUri).use { fos ->
                var bFile = ByteArray(file.length().toInt())
                try {
                  //convert file into byte array
                  val fileInputStream = BufferedInputStream(FileInputStream(file))
                  fileInputStream.read(bFile, 0, bFile.size)
                  fileInputStream.close()
                  //output stream
                  fos!!.write(bFile)
                  fos.close()
                  fos.flush()
                  ok = true
                } catch (e: IOException) {
                  ok = false
                }
              }
            }
          } catch (ignored: Exception) {
            ok = false
          }
          // The contact is updated only when the insert and the copy both succeeded.
          if (ringtoneUri != null && ok) {//Set contact ringtone
            try {
              val phoneLookupUri: Uri? = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phone)
              val projection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY)
              val cursor = contentResolver.query(phoneLookupUri, projection, null, null, null)!!
              val contactLookupUri = cursor.use {
                cursor.moveToFirst()
                ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1))
              } ?: return
              values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString())
              contentResolver.update(contactLookupUri, values, null, null)
            } catch (ignored: Exception) {
              ok = false
            }
          }
          // ok ends true only when the row exists, the copy succeeded and the contact update did
          // not throw.
          ok = ringtoneUri != null && ok
        }
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // Same delete-then-insert by path as the contact branch, so the default is set to a single
        // fresh row.
        val newUri: Uri =
          MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!

        contentResolver.delete(
          newUri,
          MediaStore.MediaColumns.DATA + "=?",
          arrayOf(file.absolutePath)
        )
        val newRingtone = contentResolver.insert(newUri, values)
        if (newRingtone != null) {
          // A ringtoneType that matches none of the three leaves the row inserted with no default
          // changed, and ok is still true.
          if (ringtoneType == getString(R.string.allCall)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_RINGTONE,
              newRingtone
            )
          } else if (ringtoneType == getString(R.string.allAlarm)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_ALARM,
              newRingtone
            )
          } else if (ringtoneType == getString(R.string.allNotification)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_NOTIFICATION,
              newRingtone
            )
          }
        }
        ok = newRingtone != null
      } else {
        // Same insert-and-copy path as the contact branch on Q and later, followed by setting a
        // system default instead of a contact ringtone.
        val ringtoneUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        try {
          if (ringtoneUri != null) {
            contentResolver.openOutputStream(ringtoneUri).use { fos ->
              var bFile = ByteArray(file.length().toInt())
              try {
                //convert file into byte array
                val fileInputStream = BufferedInputStream(FileInputStream(file))
                fileInputStream.read(bFile, 0, bFile.size)
                fileInputStream.close()
                //output stream
                fos!!.write(bFile)
                fos.close()
                fos.flush()
                ok = true
              } catch (e: IOException) {
                ok = false
              }
            }
          }
        } catch (ignored: Exception) {
          ok = false
        }
        if (ringtoneUri != null && ok) {//Set phone_ringtone
          if (ringtoneType == getString(R.string.allCall)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_RINGTONE,
              ringtoneUri
            )
          } else if (ringtoneType == getString(R.string.allAlarm)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_ALARM,
              ringtoneUri
            )
          } else if (ringtoneType == getString(R.string.allNotification)) {
            RingtoneManager.setActualDefaultRingtoneUri(
              this,
              RingtoneManager.TYPE_NOTIFICATION,
              ringtoneUri
            )
          }
        }
        ok = ringtoneUri != null && ok

      }
    } else {
      ok = false
    }
    // Sends the final outcome for the non-contact branches and for the contact branch on Q and
    // later.
    pendingResult!!.success(ok)


  }

  /**
   * Replies true when the directory lists an entry whose name equals foldername exactly. For a
   * listing of "a" and "Music", the name "Music" gives true and "music" gives false. A missing or
   * unreadable directory, where list() returns null, gives false.
   */
  private fun validateContentFolder(directoryPath: String, foldername: String) {
    val directory = File(directoryPath)
    var ok = false

    val files: Array<String>? = directory.list()
    if (files != null) {
      for (file in files) {
        if (file == foldername) {
          ok = true
          break
        }
      }
    }
    pendingResult!!.success(ok)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the player after the activity is destroyed.
    audioPlayerManager.release()
  }


  @TargetApi(Build.VERSION_CODES.M)
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // Both request codes share one handler, since both report the same status codes through
    // pendingResult.
    if (requestCode == STORAGE_PERMISSION_REQUEST_CODE || requestCode == CONTACTS_PERMISSION_REQUEST_CODE) {
      val status = when {
        // Only the first grant result decides the status. An empty grantResults, which Android
        // delivers when the request is interrupted, returns without answering.
        grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> PERMISSION_GRANTED
        grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED -> {
          // After a denial, a true rationale flag means the user may still be asked again. False
          // is reported as permanently denied.
          if (shouldShowRequestPermissionRationale(permissions[0])) {
            PERMISSION_SHOW_RATIONALE
          } else {
            PERMISSION_DENIED_PERMANENTLY
          }
        }
        else -> return
      }

      pendingResult!!.success(status)
    }
  }


  override fun onRestart() {
    super.onRestart()
    // The write-settings screen is opened with a plain startActivity and returns no result. The
    // answer is sent here, once, when the user comes back and the activity restarts.
    if (pendingResult != null && lastCall?.method == "requestWriteSettings") {
      pendingResult!!.success(Settings.System.canWrite(this@MainActivity))
      pendingResult = null
    }

    // Answers with whether storage permission is granted at the moment the user returns.
    if (pendingResult != null && lastCall?.method == "requestOpenAppSettings") {
      val status = ContextCompat.checkSelfPermission(
        this@MainActivity,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ) == PackageManager.PERMISSION_GRANTED
      pendingResult!!.success(status)
      pendingResult = null
    }
  }


  /**
   * The player manager is built before the player channel, because the channel's handler and the
   * state listener both use it. The fullscreen flag is cleared before the channels are set up.
   */
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    GeneratedPluginRegistrant.registerWith(flutterEngine)
    setupAudioPlayerManager()
    setupStoreChannel()
    setupPermissionChannel()
    setupPlayerChannel()
  }
}
