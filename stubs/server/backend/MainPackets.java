/* Part of the backend stand-in (see BackendServer): the packets and pages of the main screens. */
package backend;

final class MainPackets {

    static void register(BackendServer server) {
    }
}
