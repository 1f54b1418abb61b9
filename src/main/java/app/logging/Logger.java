/*
 * Fans every log call out to the handlers registered on the shared instance. Each static level
 * method passes its Android priority to send. The handler list starts empty, so nothing is written
 * until a handler is added to it.
 */
package app.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The app's one logger: each message goes to every registered handler. */
public class Logger {

    /** A log sink; by default it writes to android.util.Log. */
    public static class Handler {
        public void write(int priority, String message) {
            Log.println(priority, "FNB", message);
        }
    }

    public static final Logger instance = new Logger();

    public final List<Handler> handlers = new ArrayList<>();

    private static void send(int priority, Object message) {
        for (Handler handler : instance.handlers) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            handler.write(priority, String.valueOf(message));
        }
    }

    public static void verbose(String message) { send(Log.VERBOSE, message); }

    public static void debug(Object message) { send(Log.DEBUG, message); }

    public static void info(String message) { send(Log.INFO, message); }

    public static void error(String message) { send(Log.ERROR, message); }

    public static void log(String message) { send(Log.DEBUG, message); }
}
