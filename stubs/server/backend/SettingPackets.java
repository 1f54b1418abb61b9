/* Part of the backend stand-in (see BackendServer): the packets and pages of the settings and staff screens. */
package backend;

final class SettingPackets {

    static void register(BackendServer server) {
    }
}
