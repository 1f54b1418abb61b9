/* Part of the backend stand-in (see BackendServer): the packets and pages of the card screens. */
package backend;

final class CardPackets {

    static void register(BackendServer server) {
    }
}
