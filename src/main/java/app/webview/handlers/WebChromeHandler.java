/*
 * Answers page requests from MainWebviewActivity's WebView for device resources and file picking.
 * Permission requests from membership.example hosts that include video or audio capture are
 * granted at once when the app already holds camera permission. Otherwise they are parked in
 * pendingPermissionRequest while CAMERA is requested with code 1002. Other requests go to an
 * ActionRunnable on the UI thread. File choosers store the page's callback in filePathCallback and
 * open an image picker with request code 1003.
 */
package app.webview.handlers;

import android.content.Intent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.dalsavik.membership.MainWebviewActivity;

import app.dispatch.ActionRunnable;
import app.webview.BaseChromeClient;
import app.logging.Logger;

/**
 * 파일 선택 및 카메라·권한 요청을 처리합니다.
 */
public final class WebChromeHandler extends BaseChromeClient {
    public final MainWebviewActivity webviewActivity;

    public WebChromeHandler(MainWebviewActivity activity) {
        this.webviewActivity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        try {
            Logger.debug("onPermissionRequest.");
            // only the app's own pages are granted what they ask for; other origins are denied
            if (!("." + permissionRequest.getOrigin().getHost()).endsWith(".membership.example")) {
                // The leading dot lets the bare domain and its subdomains match. Host
                // membership.example becomes .membership.example and passes, while
                // notmembership.example becomes .notmembership.example and is denied.
                permissionRequest.deny();
                return;
            }
            boolean consumed = false;
            // Only the first capture resource found matters: it grants or requests the camera for
            // both video and audio together, then leaves the loop.
            for (String perm : permissionRequest.getResources()) {
                Logger.debug("requeset permission : " + perm);
                if (perm.equals("android.webkit.resource.VIDEO_CAPTURE")
                        || perm.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    Logger.debug("camera!!. hasCameraPermission() : " + this.webviewActivity.hasCameraPermission());
                    if (this.webviewActivity.hasCameraPermission()) {
                        permissionRequest.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE",
                                "android.webkit.resource.AUDIO_CAPTURE"});
                    } else {
                        // The request stays unanswered here and is stored on the activity;
                        // onPermissionRequestCanceled clears it.
                        this.webviewActivity.pendingPermissionRequest = permissionRequest;
                        ActivityCompat.requestPermissions(this.webviewActivity,
                                new String[]{"android.permission.CAMERA"}, 1002);
                    }
                    consumed = true;
                    break;
                }
            }
            // Requests without a capture resource are handed, with this handler, to an
            // ActionRunnable posted to the UI thread.
            if (!consumed) {
                this.webviewActivity.runOnUiThread(new ActionRunnable(this, 10, permissionRequest));
            }
        } catch (Exception e) {
            // Any exception is only printed, and the request is left unanswered.
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        super.onPermissionRequestCanceled(permissionRequest);
        Logger.debug("onPermissionRequestCanceled.");
        // Clears the stored request on the UI thread, the same thread the UI-side handlers use for
        // this field.
        this.webviewActivity.runOnUiThread(() -> this.webviewActivity.pendingPermissionRequest = null);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // WebView reports progress from 0 to 100, which goes straight to the bar that
        // MainWebViewClient shows and hides.
        this.webviewActivity.progressBar.setProgress(progress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Replaces any callback still held from an earlier chooser.
        this.webviewActivity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        // ALLOW_MULTIPLE lets several images come back. OPENABLE restricts results to content that
        // can be opened as a stream.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.webviewActivity.startActivityForResult(Intent.createChooser(intent, "Select picture"), 1003);
        // Returning true tells WebView the chooser is handled, so the stored callback must later
        // be invoked, with null if the user cancels.
        return true;
    }
}
