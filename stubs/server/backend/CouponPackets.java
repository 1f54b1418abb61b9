/* Part of the backend stand-in (see BackendServer): the packets and pages of the coupon screens. */
package backend;

final class CouponPackets {

    static void register(BackendServer server) {
    }
}
