package app.webview.handlers;

import util.CompatSupport;

public final class CompatBase extends CompatSupport {
}
