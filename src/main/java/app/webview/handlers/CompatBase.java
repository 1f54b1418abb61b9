/*
 * Subclasses Logger.Handler without adding or overriding any member.
 */
package app.webview.handlers;

import app.logging.Logger;

public final class CompatBase extends Logger.Handler {
}
