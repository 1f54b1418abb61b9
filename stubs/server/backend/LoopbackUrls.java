/*
 * Part of the backend stand-in: routes the app's https addresses (its *.example hosts and the outside
 * services it calls) to the stand-in whose base URL the system property backend.url names.
 * Nothing else is reachable: the app's code keeps its addresses as written.
 */
package backend;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class LoopbackUrls extends URLStreamHandler {

    static void install() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new LoopbackUrls() : null);
        } catch (Error alreadyInstalled) {
            // installed by an earlier start in this JVM; it reads the property on every connection
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = new URL(System.getProperty(BackendServer.BASE_URL_PROPERTY) + url.getFile()).openConnection();
        connection.setRequestProperty("X-Original-Host", url.getHost());
        return connection;
    }
}
