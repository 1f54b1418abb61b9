/*
 * Runs one deferred UI action chosen by kind, casting target and payload to the types that kind
 * expects. Kind 10 grants a web page's permission request, and kind 11 shows a warning dialog over
 * the splash activity. Every other kind treats the pair as a JsBridge and a JSModel sent from page
 * script: the service picks a branch and the action picks the operation. Most operations read or
 * write Preferences, start an activity or ask for a permission, then answer through the host
 * activity's sendResponse or sendSecurityStatus. Operations that finish later park the model on a
 * pending field of the activity instead of answering at once, and an action a service does not
 * handle gets no response.
 */
package app.dispatch

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.PermissionRequest
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dalsavik.membership.BarcodeScannerActivity
import com.dalsavik.membership.FnbApplication
import com.dalsavik.membership.MainWebviewActivity
import com.dalsavik.membership.PinSetActivity
import com.dalsavik.membership.Splash2Activity
import com.dalsavik.membership.data.AuthManager
import com.dalsavik.membership.data.JSAction
import com.dalsavik.membership.data.JSModel
import com.dalsavik.membership.data.JSService
import com.dalsavik.membership.data.JSPermission
import app.logging.Logger
import app.prefs.Preferences
import app.webview.handlers.BioAuthCallback
import app.webview.handlers.ExitDialogListener
import app.webview.handlers.WebChromeHandler
import app.webview.JsBridge

/**
 * The constructor checks nothing. Target and payload are cast inside run according to kind, so a
 * pair that does not match its kind fails there with a ClassCastException.
 */
class ActionRunnable(val target: Any, val kind: Int, val payload: Any) : Runnable {

    /**
     * Toasts, dialogs, BiometricPrompt and startActivity calls are made directly, so run has to be
     * called on the main thread, for example by posting it to a Handler on the main looper.
     */
    override fun run() {
        when (kind) {
            10 -> {
                val host = target as WebChromeHandler
                val request = payload as PermissionRequest
                Toast.makeText(host.webviewActivity, "권한 요청", Toast.LENGTH_SHORT).show()
                // Grants every resource the request lists, with no per-resource filtering in this
                // branch.
                request.grant(request.resources) // WebChromeHandler has already denied other origins
            }
            11 -> {
                val owner = target as Splash2Activity
                val message = payload as String
                // Only the positive button has a listener, ExitDialogListener with argument 1 and
                // the splash activity; the message text is the caller's payload.
                AlertDialog.Builder(owner).setTitle("경고").setMessage(message)
                    .setPositiveButton("확인", ExitDialogListener(1, owner)).create().show()
            }
            else -> {
                // Any kind other than 10 and 11 lands here, so from this point target must be a
                // JsBridge and payload a JSModel.
                val bridge = target as JsBridge
                val model = payload as JSModel

                // A model without a service is dropped silently: nothing is logged and no response
                // goes back to the page.
                val service = model.service ?: return
                Logger.log("service : ${service.name}. command : ${model.action?.name}")
                // Share and Contacts go on to the Phone check below.
                when (service) {
                    JSService.PUSH -> {
                        if (model.action === JSAction.STATE) {
                            // The value must be a Boolean that is not null. The cast lets null
                            // through, but the !! below throws on it before anything is stored.
                            val value = model.params.value as Boolean?
                            Logger.log("param value : $value")
                            Preferences.putBoolean(FnbApplication.appContext, "KEY_PUSH_STATE", value!!)
                            // Reads the flag straight back from the NAME_PREF_DEFAULT preferences
                            // file, with a default of false, only so the stored result appears in
                            // the log.
                            Logger.log(
                                "changed value : " + FnbApplication.appContext
                                    .getSharedPreferences("NAME_PREF_DEFAULT", Context.MODE_PRIVATE)
                                    .getBoolean("KEY_PUSH_STATE", false)
                            )
                            // The response is sent with a null result, so the page gets a
                            // completion signal and no data.
                            bridge.host.activity.sendResponse(model, null)
                        }
                        return
                    }
                    JSService.CONTROL -> {
                        if (model.action === JSAction.HISTORY_BACK) {
                            // An empty value clears the pending flag and sends no response. Any
                            // other value must be a Boolean, or the cast on the next branch
                            // throws.
                            if (model.params.value.toString().isEmpty()) {
                                bridge.host.activity.isScriptPending = false
                            } else {
                                val pending = model.params.value as Boolean
                                bridge.host.activity.isScriptPending = pending
                                // The pending flag and the function name are both kept on the
                                // activity. For example, value true with functionName onBack
                                // leaves isScriptPending true and pendingScript set to onBack.
                                bridge.host.activity.pendingScript = model.params.functionName
                                bridge.host.activity.sendResponse(model, null)
                            }
                        } else if (model.action === JSAction.UPDATE) {
                            val activity = bridge.host.activity
                            val pkg = activity.packageName
                            // Tries the store app's market scheme first. If no app handles it,
                            // startActivity throws ActivityNotFoundException and the same package
                            // page is opened as a web address instead. UPDATE sends no response.
                            try {
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                                )
                            } catch (e: ActivityNotFoundException) {
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
                                )
                            }
                        }
                        return
                    }
                    JSService.DATA -> {
                        if (model.action === JSAction.SET) {
                            // Only the refreshToken name is handled for SET; any other name is
                            // stored nowhere and gets no response.
                            if (model.params.name == "refreshToken") {
                                val refreshToken = model.params.value as String?
                                Preferences.putString(FnbApplication.appContext, "KEY_REFRESH_TOKEN", refreshToken)
                                bridge.host.activity.sendResponse(model, null)
                            }
                        } else if (model.action === JSAction.GET) {
                            if (model.params.name == "refreshToken") {
                                val refreshToken = Preferences.getString(FnbApplication.appContext, "KEY_REFRESH_TOKEN")
                                bridge.host.activity.sendResponse(model, refreshToken)
                            } else if (model.params.name == "cpcd") {
                                // cpcd is answered with a fixed literal string, not with anything
                                // read from storage.
                                bridge.host.activity.sendResponse(
                                    model,
                                    "{cpcd : 2001 (가상카페 테스트용), storeCd: 1000 (가상카페 테스트용)}"
                                )
                            }
                        } else if (model.action === JSAction.DELETE && model.params.name == "refreshToken") {
                            // Delete writes an empty string rather than removing the key, so the
                            // key stays present with an empty value.
                            Preferences.putString(FnbApplication.appContext, "KEY_REFRESH_TOKEN", "")
                            bridge.host.activity.sendResponse(model, null)
                        }
                        return
                    }
                    JSService.LOCATION -> {
                        if (model.action === JSAction.ONCE) {
                            val activity = bridge.host.activity
                            // The model is stored on the activity before requestLocation is
                            // called, and this branch sends no response itself.
                            activity.pendingLocationModel = model
                            activity.requestLocation()
                        } else if (model.action === JSAction.PERMISSION) {
                            val activity = bridge.host.activity
                            // Only ACCESS_FINE_LOCATION is checked, so a device where just coarse
                            // location was granted reports not granted.
                            val granted = ContextCompat.checkSelfPermission(
                                activity,
                                "android.permission.ACCESS_FINE_LOCATION"
                            ) == PackageManager.PERMISSION_GRANTED
                            val perm = JSPermission()
                            perm.setPermission(granted)
                            bridge.host.activity.sendResponse(model, perm)
                        }
                        return
                    }
                    JSService.APP_CONFIG -> {
                        if (model.action === JSAction.GET) {
                            // GET picks its item by params.value, while SET below picks by
                            // params.name.
                            if (model.params.value == "deviceId") {
                                val deviceId = Settings.Secure.getString(
                                    bridge.host.activity.applicationContext.contentResolver,
                                    Settings.Secure.ANDROID_ID
                                )
                                bridge.host.activity.sendResponse(model, deviceId)
                            } else if (model.params.value == "screenMode") {
                                val mode = Preferences.getString(FnbApplication.appContext, "KEY_SCREEN_MODE")
                                bridge.host.activity.sendResponse(model, mode)
                            } else if (model.params.value == "fcmToken") {
                                val token = AuthManager.getInstance().fcmToken
                                bridge.host.activity.sendResponse(model, token)
                            } else if (model.params.value == "push") {
                                val granted = NotificationManagerCompat.from(
                                    bridge.host.activity.applicationContext
                                ).areNotificationsEnabled()
                                // Maps the app's notification state to Y or N; for example,
                                // notifications blocked for this app gives N.
                                val state = if (granted) "Y" else "N"
                                bridge.host.activity.sendResponse(model, state)
                            }
                        } else if (model.action === JSAction.SET) {
                            if (model.params.name == "screenMode") {
                                val value = model.params.value as String?
                                Preferences.putString(FnbApplication.appContext, "KEY_SCREEN_MODE", value)
                                // SET stores the value and echoes the same value back as the
                                // result; a null value is stored and echoed as null.
                                bridge.host.activity.sendResponse(model, value)
                            } else if (model.params.name == "splashImageUrl") {
                                val value = model.params.value as String?
                                Preferences.putString(FnbApplication.appContext, "KEY_SPLASH_IMG_URL", value)
                                bridge.host.activity.sendResponse(model, value)
                            } else if (model.params.name == "push") {
                                val activity = bridge.host.activity
                                val intent = Intent()
                                // FLAG_ACTIVITY_NEW_TASK is added even though an activity starts
                                // the intent. The package extra opens this app's own notification
                                // settings page. No response is sent.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.applicationContext.packageName)
                                activity.startActivity(intent)
                            }
                        }
                        return
                    }
                    JSService.CREATE -> {
                        if (model.action === JSAction.BARCODE) {
                            val code = model.params.code
                            // The code is stored under KEY_BARCODE before showBarcode is called,
                            // and the response is sent only after both steps.
                            Preferences.putString(FnbApplication.appContext, "KEY_BARCODE", code)
                            MainWebviewActivity.showBarcode(bridge.host.activity)
                            bridge.host.activity.sendResponse(model, null)
                        }
                        return
                    }
                    JSService.BARCODE -> {
                        if (model.action === JSAction.GET) {
                            // Unlike CREATE, no code is stored before showBarcode is called.
                            MainWebviewActivity.showBarcode(bridge.host.activity)
                            bridge.host.activity.sendResponse(model, null)
                        }
                        return
                    }
                    JSService.PHONE -> {
                        if (model.action === JSAction.CALL) {
                            val phone = model.params.value as String?
                            val activity = bridge.host.activity
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call. A null or empty number skips the dialer, but the
                            // response is sent either way.
                            if (!TextUtils.isEmpty(phone)) {
                                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                            }
                            bridge.host.activity.sendResponse(model, null)
                        }
                        return
                    }
                    JSService.Share -> {
                        if (model.action === JSAction.DATA) {
                            val activity = bridge.host.activity
                            val url = model.params.url
                            val title = model.params.title
                            val text = model.params.text
                            val share = Intent(Intent.ACTION_SEND)
                            share.type = "text/plain"
                            // Text and url are joined by one newline into a single plain-text
                            // extra. The chooser is titled with params.title, and the response
                            // goes out right after the chooser starts, not after sharing ends.
                            share.putExtra(Intent.EXTRA_TEXT, "$text\n$url")
                            activity.startActivity(Intent.createChooser(share, title))
                            bridge.host.activity.sendResponse(model, null)
                        }
                    }
                    JSService.Contacts -> {}
                    JSService.Security -> {
                        if (model.action === JSAction.GET) {
                            val activity = bridge.host.activity
                            activity.sendSecurityStatus(model)
                        } else if (model.action === JSAction.SET) {
                            // The value must be a String. pinRemove and secondSecurityRemove
                            // answer at once with the new status, while pinSet and
                            // secondSecuritySet hand the model to the activity or to
                            // BioAuthCallback instead of answering here.
                            val code = model.params.value as String
                            if (code == "pinSet") {
                                val activity = bridge.host.activity
                                activity.pendingSecurityModel = model
                                // The model is parked before the PIN screen starts. Its result
                                // comes back to the activity tagged with request code 4244.
                                activity.startActivityForResult(
                                    Intent(activity.applicationContext, PinSetActivity::class.java),
                                    4244
                                )
                            } else if (code == "pinRemove") {
                                // Clears the PIN data and both the PIN and biometric flags, so
                                // removing the PIN also turns biometric sign-in off.
                                Preferences.putString(FnbApplication.appContext, "KEY_PIN_DATA", "")
                                Preferences.putBoolean(FnbApplication.appContext, "KEY_HAS_PIN", false)
                                Preferences.putBoolean(FnbApplication.appContext, "KEY_HAS_BIO", false)
                                bridge.host.activity.sendSecurityStatus(model)
                            } else if (code == "secondSecuritySet") {
                                val activity = bridge.host.activity
                                // BIOMETRIC_WEAK admits class 2 biometrics. Because device
                                // credential is not allowed, the library requires the negative
                                // button text. setConfirmationRequired(false) lets passive methods
                                // such as face succeed without an extra tap.
                                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("생체 인증")
                                    .setSubtitle("생체 인증을 사용하여 인증해주세요.")
                                    .setNegativeButtonText("취소")
                                    .setConfirmationRequired(false)
                                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                                    .build()
                                val executor = ContextCompat.getMainExecutor(activity.applicationContext)
                                // The callback runs on the main executor and receives both the
                                // activity and the model, so success, failure and cancel are all
                                // handled there, not in this branch.
                                BiometricPrompt(activity, executor, BioAuthCallback(activity, model)).authenticate(promptInfo)
                            } else if (code == "secondSecurityRemove") {
                                // Only the biometric flag is cleared; the stored PIN and its flag
                                // stay as they were.
                                Preferences.putBoolean(FnbApplication.appContext, "KEY_HAS_BIO", false)
                                bridge.host.activity.sendSecurityStatus(model)
                            }
                        }
                        return
                    }
                    JSService.Camera -> {
                        if (model.action === JSAction.PERMISSION) {
                            val activity = bridge.host.activity
                            // The model is stored before either path runs. If the permission is
                            // missing, the system result arrives at the activity with request code
                            // 1002.
                            activity.pendingCameraModel = model
                            if (activity.hasCameraPermission()) {
                                activity.respondCameraPermission()
                            } else {
                                ActivityCompat.requestPermissions(activity, arrayOf("android.permission.CAMERA"), 1002)
                            }
                        }
                        return
                    }
                    JSService.DisplayBrightMax -> {
                        if (model.action === JSAction.SET) {
                            val holdTime = model.params.sec
                            Log.i("TAG", "sec : $holdTime")
                            val changer = bridge.host.activity.displaySettings
                            // The context comes from displaySettings.content, and both the
                            // permission check and the brightness writes use it.
                            val context = changer.content as Context
                            // Writing system brightness needs write-settings access, checked with
                            // canWrite. Without it the user is sent to this app's page on that
                            // settings screen, and the branch ends with no response.
                            if (!Settings.System.canWrite(context)) {
                                Toast.makeText(
                                    context,
                                    "바코드를 밝게 보시려면 권한이 필요합니다.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
                                intent.data = Uri.parse("package:" + context.packageName)
                                context.startActivity(intent)
                                return
                            }
                            try {
                                // holdTime is parsed as a whole number and used as the postDelayed
                                // delay in milliseconds. For example, 15000 becomes 10000 and 3000
                                // stays 3000. A non-numeric value throws before anything is
                                // posted, and the empty catch leaves brightness unchanged.
                                val parsed = holdTime.toLong()
                                // Keep the bright screen for at most ten seconds
                                val delay = if (parsed > 10000L) 10000L else parsed
                                // The restore is posted before brightness is raised to 255, the
                                // top of the 0 to 255 range. savedBrightness is read when the
                                // delayed task runs, not when it is posted.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    Settings.System.putInt((changer.content as Context).contentResolver, "screen_brightness", changer.savedBrightness)
                                }, delay)
                                Settings.System.putInt(context.contentResolver, "screen_brightness", 255)
                            } catch (e: Exception) {
                            }
                        }
                        return
                    }
                    JSService.DisplayBrightDefault -> {
                        if (model.action === JSAction.SET) {
                            val changer = bridge.host.activity.displaySettings
                            // Restores whatever savedBrightness holds now. Any exception from the
                            // write, such as a missing write-settings grant, is caught, and no
                            // response is sent.
                            val brightness = changer.savedBrightness
                            try {
                                Settings.System.putInt(
                                    (changer.content as Context).contentResolver,
                                    "screen_brightness",
                                    brightness
                                )
                            } catch (e: Exception) {
                            }
                        }
                        return
                    }
                    JSService.BarcodeScanner -> {
                        if (model.action === JSAction.GET) {
                            val activity = bridge.host.activity
                            // The model is stored before either path runs. Without CAMERA,
                            // permission is requested with code 1004; otherwise the scanner starts
                            // at once, and its result returns with request code 5244.
                            activity.pendingScanModel = model
                            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, arrayOf("android.permission.CAMERA"), 1004)
                            } else {
                                val intent = Intent(activity, BarcodeScannerActivity::class.java)
                                activity.startActivityForResult(intent, 5244)
                            }
                        }
                        return
                    }
                    JSService.OpenOsLocSetting -> {
                        if (model.action === JSAction.GET) {
                            val packageURI = Uri.fromParts(
                                "package",
                                bridge.host.activity.packageName,
                                null
                            )
                            // Opens this app's system details page, from which its permissions,
                            // location included, can be changed. No response is sent.
                            val appDetailsScreenIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = packageURI
                            }
                            bridge.host.activity.startActivity(appDetailsScreenIntent)
                        }
                        return
                    }
                }
                // Only branches that do not return reach this check. The model is parked on the
                // activity before the contact picker is requested, and no response is sent here.
                if (model.action === JSAction.Phone) {
                    val activity = bridge.host.activity
                    activity.pendingContactModel = model
                    activity.requestContactPicker()
                }
            }
        }
    }
}
