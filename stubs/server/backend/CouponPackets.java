/*
 * Part of the backend stand-in (see BackendServer): the packets of the coupon and crown screens (crown.do
 * 40xx-42xx). Coupons are db "coupons" (the fields the app reads, the owner's CUST_ID, "" while unregistered,
 * and the gift's sender and send count); crowns are db "crowns" (one row per saving). The crown level comes
 * from the member's registered cards and valid crowns: no card WELCOME, then RED, GOLD at 5, PLATINUM at 30;
 * a free-drink coupon is due every 12 crowns.
 */
package backend;

import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class CouponPackets {

    static void register(BackendServer server) {
        server.packet("4020", (f, db) -> coupons(db, f, null));
        server.packet("4080", (f, db) -> coupons(db, f, f.get("ORD_DT_FR") + "-" + f.get("ORD_DT_TO")));
        server.packet("4150", (f, db) -> {
            JsonObject c = coupon(db, "", f.get("CERT_NO"));
            if (c == null) {
                return BackendServer.fail("등록할 수 없는 쿠폰번호입니다.");
            }
            c.addProperty("CUST_ID", f.get("CUST_ID"));
            c.addProperty("useStat", "01");
            return CardPackets.message(BackendServer.ok(), "쿠폰이 등록되었습니다.");
        });
        server.packet("4050", CouponPackets::gift);
        server.packet("4060", (f, db) -> {
            JsonObject c = coupon(db, f.get("CUST_ID"), f.get("CERT_NO"));
            if (c == null || !"1".equals(s(c, "giftGubun")) || Integer.parseInt(s(c, "giftSendCnt")) >= 3) {
                return BackendServer.fail("재전송은 최대 3회까지 가능합니다.");
            }
            c.addProperty("giftSendCnt", Integer.parseInt(s(c, "giftSendCnt")) + 1);
            c.addProperty("giftSenderNm", AES.decrypt(f.get("SENDER_NAME")));
            c.addProperty("giftErrCd", "1000");
            return CardPackets.message(BackendServer.ok(), "쿠폰이 재전송 되었습니다.");
        });
        server.packet("4070", (f, db) -> {
            JsonObject c = coupon(db, f.get("CUST_ID"), f.get("CERT_NO"));
            if (c == null || !"1".equals(s(c, "giftGubun")) || !usable(c)) {
                return BackendServer.fail("취소할 수 없는 선물입니다.");
            }
            for (String k : new String[] {"giftGubun", "giftUserNm", "giftMobile", "certDt", "giftErrCd", "giftSenderNm", "giftSenderMobile", "giftResvDt"}) {
                c.addProperty(k, "");
            }
            return CardPackets.message(BackendServer.ok(), "선물이 취소되었습니다.");
        });
        server.packet("4250", (f, db) -> {
            JsonObject c = coupon(db, f.get("CUST_ID"), f.get("CERT_NO"));
            if (c == null || !usable(c) || !"Y".equals(s(c, "stockRunOutYn"))) {
                return BackendServer.fail("대체 발급할 수 없는 쿠폰입니다.");
            }
            c.addProperty("useStat", "20");
            c.addProperty("useDt", f.get("USE_DT"));
            c.addProperty("giftGubun", "2");
            JsonArray all = db.getAsJsonArray("coupons");
            for (int i = 0; i < 2; i++) {
                JsonObject drink = new JsonObject();
                for (String k : c.keySet()) {
                    drink.addProperty(k, "");
                }
                drink.addProperty("CUST_ID", f.get("CUST_ID"));
                drink.addProperty("couponCd", "CP900");
                drink.addProperty("couponNm", "무료음료 쿠폰");
                drink.addProperty("certNo", String.format("7%011d", all.size() + 1));
                drink.addProperty("certFdt", f.get("USE_DT"));
                drink.addProperty("certTdt", s(c, "certTdt"));
                drink.addProperty("useStat", "01");
                drink.addProperty("giftPossible", "Y");
                drink.addProperty("stockRunOutYn", "N");
                drink.addProperty("giftSendCnt", "0");
                all.add(drink);
            }
            return CardPackets.message(BackendServer.ok(), "무료음료 쿠폰 2매가 발급되었습니다.");
        });
        server.packet("4010", CouponPackets::crownInfo);
        server.packet("4000", (f, db) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("crowns")) {
                JsonObject r = e.getAsJsonObject();
                String d = s(r, "useDt");
                if (s(r, "CUST_ID").equals(f.get("CUST_ID")) && d.compareTo(f.get("FR_USE_DT")) >= 0 && d.compareTo(f.get("TO_USE_DT")) <= 0) {
                    list.add(r.deepCopy());
                }
            }
            return list.size() == 0 ? BackendServer.fail("적립 내역이 없습니다.") : CardPackets.list(BackendServer.ok(), list);
        });
    }

    /**
     * 4020 (range null): the member's usable coupons; 4080: the coupons gifted, used or expired in "from-to".
     * A coupon past its end date that is still unused is marked expired (33) first.
     */
    static JsonObject coupons(JsonObject db, Map<String, String> f, String range) {
        JsonArray list = new JsonArray();
        String today = today();
        for (JsonElement e : db.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "CUST_ID").equals(f.get("CUST_ID"))) {
                continue;
            }
            if (s(c, "certTdt").compareTo(today) < 0 && s(c, "useStat").matches("00|01|11|12")) {
                c.addProperty("useStat", "33");
            }
            c = c.deepCopy();
            String date = "1".equals(s(c, "giftGubun")) ? s(c, "certDt").replace(".", "")
                    : s(c, "useStat").matches("10|20") ? s(c, "useDt") : "33".equals(s(c, "useStat")) ? s(c, "certTdt") : null;
            boolean wanted = range == null ? usable(c) && !"1".equals(s(c, "giftGubun"))
                    : date != null && date.compareTo(range.split("-")[0]) >= 0 && date.compareTo(range.split("-")[1]) <= 0;
            if (wanted) {
                long days = TimeUnit.MILLISECONDS.toDays(parse(s(c, "certTdt")).getTime() - parse(today).getTime());
                c.addProperty("dDay", "D-" + days);
                list.add(c);
            }
        }
        JsonObject reply = list.size() == 0 ? BackendServer.fail("쿠폰이 없습니다.") : CardPackets.list(BackendServer.ok(), list);
        reply.addProperty("MAX_CNT", String.valueOf(list.size()));
        reply.addProperty("CUST_ID", f.get("CUST_ID"));
        return reply;
    }

    /** 4050: gifts a usable coupon now (GIFT_SEND_DIV 1) or at GIFT_RESV_DT (2) to GIFT_USER_NM / GIFT_MOBILE. */
    private static JsonObject gift(Map<String, String> f, JsonObject db) throws Exception {
        JsonObject c = coupon(db, f.get("CUST_ID"), f.get("CERT_NO"));
        if (c == null || !usable(c) || !"Y".equals(s(c, "giftPossible")) || "1".equals(s(c, "giftGubun"))) {
            return BackendServer.fail("선물할 수 없는 쿠폰입니다.");
        }
        if (!AES.decrypt(f.get("GIFT_MOBILE")).replace("-", "").matches("01\\d{8,9}")) {
            return BackendServer.fail("받는 분의 휴대폰 번호를 확인해 주세요.");
        }
        boolean reserved = "2".equals(f.get("GIFT_SEND_DIV"));
        if (reserved && f.get("GIFT_RESV_DT").compareTo(new SimpleDateFormat("yyyyMMddHHmm").format(new Date())) <= 0) {
            return BackendServer.fail("예약 시간을 확인해 주세요.");
        }
        c.addProperty("giftGubun", "1");
        c.addProperty("giftUserNm", f.get("GIFT_USER_NM"));
        c.addProperty("giftMobile", f.get("GIFT_MOBILE"));
        c.addProperty("giftSenderNm", AES.decrypt(f.get("SENDER_NAME")));
        c.addProperty("giftSenderMobile", AES.decrypt(f.get("SENDER_MOBILE")));
        c.addProperty("giftResvDt", f.get("GIFT_RESV_DT"));
        c.addProperty("certDt", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        c.addProperty("giftErrCd", reserved ? "0000" : "1000");
        c.addProperty("giftSendCnt", "0");
        return BackendServer.ok();
    }

    /** 4010: the member's level and crowns, from their cards and valid crowns. */
    static JsonObject crownInfo(Map<String, String> f, JsonObject db) {
        String custId = f.get("CUST_ID");
        boolean card = !CardPackets.cards(db, custId).isEmpty();
        int total = 0;
        String start = "", close = "";
        for (JsonElement e : db.getAsJsonArray("crowns")) {
            JsonObject r = e.getAsJsonObject();
            if (card && s(r, "CUST_ID").equals(custId) && s(r, "losMlgDt").compareTo(today()) >= 0) {
                total += Integer.parseInt(s(r, "savPt"));
                start = start.isEmpty() || s(r, "useDt").compareTo(start) < 0 ? s(r, "useDt") : start;
                close = s(r, "losMlgDt").compareTo(close) > 0 ? s(r, "losMlgDt") : close;
            }
        }
        String level = !card ? "" : total >= 30 ? "PLATINUM" : total >= 5 ? "GOLD" : "RED";
        JsonObject reply = BackendServer.ok();
        reply.addProperty("LVL_NM", level);
        reply.addProperty("BALANCE_PT", String.valueOf(total));
        reply.addProperty("RESI_MLG", String.valueOf(!card ? 0 : total >= 30 ? 30 - total % 30 : total >= 5 ? 30 - total : 5 - total));
        reply.addProperty("REST_CROWN", String.valueOf(total % 12));
        reply.addProperty("COUPON_REST_CROWN", String.valueOf(12 - total % 12));
        reply.addProperty("CROWN_CNT", "12");
        reply.addProperty("CROWN_INFO", "0");
        reply.addProperty("LVL_START_DT", start);
        reply.addProperty("LVL_CLOSE_DT", close);
        return reply;
    }

    private static JsonObject coupon(JsonObject db, String custId, String certNo) {
        for (JsonElement e : db.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "CUST_ID").equals(custId) && s(c, "certNo").equals(certNo)) {
                return c;
            }
        }
        return null;
    }

    private static boolean usable(JsonObject c) {
        return s(c, "useStat").matches("00|01|11|12") && s(c, "certTdt").compareTo(today()) >= 0;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static Date parse(String yyyymmdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyymmdd);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(yyyymmdd);
        }
    }
}
