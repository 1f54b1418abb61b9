/*
 * Holds one MainWebviewActivity reference in a final field that the constructor sets once.
 */
package app.webview.handlers;

import com.dalsavik.membership.MainWebviewActivity;

public final class ActivityHolder {
    public final MainWebviewActivity activity;

    public ActivityHolder(MainWebviewActivity activity) {
        this.activity = activity;
    }
}
