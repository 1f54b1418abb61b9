/*
 * Part of the backend stand-in (see BackendServer): the packets and pages of the card screens
 * (card.do 20xx-22xx, ecard.do 3xxx), and the outside services they reach: the billing service's
 * PG pages (charge, charge cancel, auto-charge billing key), the address search page and the
 * bank's account-owner check. A PG page completes its payment in the state and sends the WebView
 * on to .../pgResult?resultCode=S; the address page links each address to .../addrResult.
 */
package backend;

import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CardPackets {

    static void register(BackendServer server) {
        server.packet("2030", CardPackets::cardList);
        server.packet("2040", (f, db) -> {
            JsonObject card = card(db, f);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("IMAGE_URL", card.get("imageUrl").getAsString());
            reply.addProperty("BALANCE_AMT", card.get("balanceAmt").getAsString());
            return reply;
        });
        server.packet("2090", (f, db) -> {
            JsonObject card = card(db, f);
            for (JsonElement e : db.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("CUST_ID").getAsString().equals(f.get("CUST_ID"))) {
                    c.addProperty("repCardYn", c == card ? "Y" : "N");
                }
            }
            return message(BackendServer.ok(), "대표카드로 설정되었습니다.");
        });
        server.packet("2170", (f, db) -> {
            JsonObject card = card(db, f);
            if (amount(card, "balanceAmt") > 0) {
                return BackendServer.fail("잔액이 있는 카드는 삭제할 수 없습니다.");
            }
            card.addProperty("hidden", true);
            return message(BackendServer.ok(), "카드가 삭제되었습니다.");
        });
        server.packet("2010", (f, db) -> {
            JsonObject card = card(db, f);
            if (amount(card, "balanceAmt") > 0) {
                return BackendServer.fail("잔액 이전 후 분실 신고가 가능합니다.");
            }
            card.addProperty("cardStat", "90");
            return message(BackendServer.ok(), "분실 신고가 완료되었습니다.");
        });
        server.packet("2060", CardPackets::history);
        server.packet("2071", (f, db) -> {
            // refundable once at least 60% of what was charged has been used
            int charged = 0, used = 0;
            String cardId = AES.decrypt(f.get("CARD_ID"));
            for (JsonElement e : db.getAsJsonArray("charges")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("cardId").getAsString().equals(cardId)) {
                    int amt = amount(c, "crgAmt");
                    if (c.get("crgFg").getAsString().matches("1|2")) {
                        charged += amt;
                    } else if (c.get("crgFg").getAsString().equals("301")) {
                        used -= amt;
                    }
                }
            }
            return used * 10 >= charged * 6 ? BackendServer.ok() : BackendServer.fail("사용금액 60% 이상 시 환불 가능합니다.");
        });
        server.packet("2070", (f, db) -> {
            JsonObject card = card(db, f.get("CARD_ID_SEND"));
            if (f.get("ACC_BANK") == null || AES.decrypt(f.get("ACC_NUM")).isEmpty()) {
                return BackendServer.fail("환불 계좌를 확인해 주세요.");
            }
            charge(db, card, "3", -amount(card, "balanceAmt"), "");
            card.addProperty("cardStat", "92");
            card.addProperty("refundStat", "01");
            card.addProperty("refundReqDt", f.get("CRG_DT"));
            card.addProperty("refundAccount", f.get("ACC_BANK") + ":" + AES.decrypt(f.get("ACC_NUM")));
            return message(BackendServer.ok(), "환불 신청이 완료되었습니다.");
        });
        server.packet("2120", (f, db) -> {
            JsonObject card = find(db, AES.decrypt(f.get("CARD_ID")));
            return card != null && card.get("CUST_ID").getAsString().isEmpty() ? BackendServer.ok()
                    : BackendServer.fail("등록할 수 없는 카드번호입니다.");
        });
        server.packet("2130", (f, db) -> {
            JsonObject card = find(db, AES.decrypt(f.get("CARD_ID")));
            if (card == null || !card.get("CUST_ID").getAsString().isEmpty()) {
                return BackendServer.fail("등록할 수 없는 카드번호입니다.");
            }
            card.addProperty("CUST_ID", f.get("CUST_ID"));
            return BackendServer.ok();
        });
        server.packet("2140", (f, db) -> {
            JsonObject card = card(db, f);
            if (!"Y".equals(card.get("autoYn").getAsString())) {
                return BackendServer.fail("자동충전이 설정되지 않은 카드입니다.");
            }
            auto(card, f.get("TERM_DIV"), f.get("CRG_AMT"), f.get("MIN_AMT"), f.get("REPEAT_DT"), f.get("REPEAT_DT2"));
            return BackendServer.ok();
        });
        server.packet("2141", (f, db) -> {
            JsonObject card = card(db, f);
            card.addProperty("autoYn", "N");
            card.addProperty("lgdBillkey", "");
            auto(card, "", "", "", "", "");
            return message(BackendServer.ok(), "자동충전이 해지되었습니다.");
        });
        server.packet("2210", (f, db) -> {
            JsonObject application = new JsonObject();
            for (String key : new String[] {"CUST_ID", "CUST_NM", "MOBILE_NUM", "ZIP_CD", "ADDR1", "ADDR2"}) {
                application.addProperty(key, f.get(key));
            }
            db.getAsJsonArray("platinumApplications").add(application);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("CUST_ID", f.get("CUST_ID"));
            return reply;
        });
        server.packet("2230", (f, db) -> {
            JsonObject card = card(db, f);
            for (JsonElement e : db.getAsJsonArray("charges")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("cardId").equals(card.get("cardId")) && c.get("crgFg").getAsString().equals("1")
                        && c.get("crgDt").getAsString().equals(f.get("CRG_DT")) && !"Y".equals(f.get("FORCE_CRG_YN"))) {
                    JsonObject reply = message(BackendServer.ok(), "");
                    reply.addProperty("resultCode", "C");
                    reply.addProperty("APPR_DT", c.get("crgDt").getAsString());
                    reply.addProperty("APPR_TM", c.get("crgTm").getAsString());
                    reply.addProperty("BALANCE_AMT", card.get("balanceAmt").getAsString());
                    return reply;
                }
            }
            charge(db, card, "1", Integer.parseInt(f.get("CRG_AMT")), "2");
            JsonObject reply = message(BackendServer.ok(), "충전이 완료되었습니다.");
            reply.addProperty("BALANCE_AMT", card.get("balanceAmt").getAsString());
            return reply;
        });
        server.packet("2240", (f, db) -> {
            JsonObject from = card(db, f);
            JsonObject to = card(db, f.get("RECV_CARD_ID"));
            int amt = amount(from, "balanceAmt");
            if (to == null || to == from || !to.get("CUST_ID").getAsString().equals(f.get("CUST_ID")) || amt <= 0) {
                return BackendServer.fail("잔액을 이전할 수 없습니다.");
            }
            charge(db, from, "4", -amt, "");
            charge(db, to, "4", amt, "");
            return message(BackendServer.ok(), "잔액이전이 완료되었습니다.");
        });
        server.packet("3050", (f, db) -> list(BackendServer.ok(), db.getAsJsonArray("banks")));
        server.packet("3120", (f, db) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("ecardOrders")) {
                if (e.getAsJsonObject().get("CUST_ID").getAsString().equals(f.get("CUST_ID"))) {
                    list.add(order(e.getAsJsonObject()));
                }
            }
            JsonObject reply = list(BackendServer.ok(), list);
            reply.addProperty("curPage", f.get("PAGE_NO"));
            return reply;
        });
        server.packet("3130", (f, db) -> {
            JsonObject order = findOrder(db, f);
            return order == null ? BackendServer.fail("주문 내역이 없습니다.") : BackendServer.merge(BackendServer.ok(), order(order));
        });
        server.packet("3140", (f, db) -> {
            JsonObject order = findOrder(db, f);
            if (order == null || !"Y".equals(order.get("cncDivYn").getAsString())) {
                return BackendServer.fail("취소할 수 없는 선물입니다.");
            }
            order.addProperty("cncDivYn", "N");
            order.addProperty("giftSendStatus", "선물취소");
            return message(BackendServer.ok(), "선물이 취소되었습니다.");
        });

        // the billing service's pages
        server.page("/pg/charge.jsp", (f, db) -> {
            // Loading this page charges the card at once. There is no payer authentication step of
            // the kind a real PG charge page requires before it approves a card or phone payment.
            charge(db, find(db, AES.decrypt(f.get("cardId"))), "1", Integer.parseInt(f.get("chargePrice")),
                    "phone".equals(f.get("chargePay")) ? "3" : "1");
            return pgDone("충전이 완료되었습니다.");
        });
        server.page("/pg/cancel.jsp", (f, db) -> {
            JsonObject card = find(db, f.get("cardId"));
            for (JsonElement e : db.getAsJsonArray("charges")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("crgSeq").getAsString().equals(f.get("crgSeq")) && c.get("aprvNo").getAsString().equals(f.get("tid"))
                        && "Y".equals(c.get("cncDivYn").getAsString())) {
                    c.addProperty("cncDivYn", "N");
                    charge(db, card, "2", -amount(c, "crgAmt"), c.get("crgDiv").getAsString()).addProperty("cncDivYn", "N");
                    return pgDone("취소가 완료되었습니다.");
                }
            }
            return "<html><body>취소할 수 없는 거래입니다.<script>location.href='https://app.membership.example/pg/pgResult?resultCode=F';</script></body></html>";
        });
        server.page("/pg/autoBill.jsp", (f, db) -> {
            JsonObject card = find(db, AES.decrypt(f.get("cardId")));
            card.addProperty("autoYn", "Y");
            card.addProperty("lgdBillkey", "BK" + System.nanoTime());
            auto(card, f.get("autoChargeGubun"), f.get("chargePrice"), f.get("defaultChargePrice"), f.get("setAutoDay1"), f.get("setAutoDay2"));
            return pgDone("자동충전이 등록되었습니다.");
        });
        // the address search page
        server.page("/addrDaumSearch.jsp", (f, db) -> {
            // This stub lists every seeded address whatever the request carries. It does no
            // searching, unlike a real address search page, which filters by the query the user
            // types.
            StringBuilder html = new StringBuilder("<html><body>");
            for (JsonElement e : db.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                html.append("<a href=\"https://app.membership.example/addrResult?zipNo=").append(a.get("zipNo").getAsString())
                        .append("&roadAddr=").append(URLEncoder.encode(a.get("roadAddr").getAsString(), StandardCharsets.UTF_8))
                        .append("\">").append(a.get("roadAddr").getAsString()).append("</a><br>");
            }
            return html.append("</body></html>").toString();
        });
        // the bank's account-owner check
        server.page("/v1/api/auth/acnt/ownercheck1", (f, db) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("outStatCd", "0031");
            String acntNo = AES.decryptECB(f.get("custAcntNo"));
            for (JsonElement e : db.getAsJsonArray("bankAccounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("bankCd").getAsString().equals(f.get("bankCd")) && a.get("acntNo").getAsString().equals(acntNo)) {
                    reply.addProperty("outStatCd", "0021");
                    reply.addProperty("mchtCustNm", AES.encryptECB(a.get("owner").getAsString()));
                }
            }
            return reply.toString();
        });
    }

    /** 2030: the member's cards that are not deleted, card ids encrypted. */
    static JsonObject cardList(Map<String, String> f, JsonObject db) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject c : cards(db, f.get("CUST_ID"))) {
            JsonObject item = c.deepCopy();
            item.addProperty("cardId", AES.encrypt(c.get("cardId").getAsString()));
            list.add(item);
        }
        return onePage(f, list);
    }

    /** The member's cards that are not deleted. */
    static List<JsonObject> cards(JsonObject db, String custId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("CUST_ID").getAsString().equals(custId) && !c.get("hidden").getAsBoolean()) {
                list.add(c);
            }
        }
        return list;
    }

    /** 2060: the card's charges and uses between SCH_DT_FR and SCH_DT_TO. */
    static JsonObject history(Map<String, String> f, JsonObject db) throws Exception {
        String cardId = AES.decrypt(f.get("CARD_ID"));
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("charges")) {
            JsonObject c = e.getAsJsonObject();
            String dt = c.get("crgDt").getAsString();
            if (c.get("cardId").getAsString().equals(cardId) && dt.compareTo(f.get("SCH_DT_FR")) >= 0 && dt.compareTo(f.get("SCH_DT_TO")) <= 0) {
                JsonObject item = c.deepCopy();
                item.addProperty("crgDivNm", "3".equals(c.get("crgDiv").getAsString()) ? "휴대폰" : "신용카드");
                item.addProperty("crgFgNm", Map.of("1", "충전", "2", "충전취소", "3", "환불", "4", "잔액이전", "301", "사용").get(c.get("crgFg").getAsString()));
                item.addProperty("channel", "APP");
                item.addProperty("addAmt", "0");
                item.addProperty("crgAutoDiv", "2".equals(c.get("crgDiv").getAsString()) ? "Y" : "N");
                item.addProperty("birthDt", "");
                list.add(item);
            }
        }
        return onePage(f, list);
    }

    /** Adds a charge-history entry of this kind and moves the card's balance by amt. */
    static JsonObject charge(JsonObject db, JsonObject card, String crgFg, int amt, String crgDiv) {
        Date now = new Date();
        JsonArray charges = db.getAsJsonArray("charges");
        JsonObject c = new JsonObject();
        c.addProperty("cardId", card.get("cardId").getAsString());
        c.addProperty("crgSeq", String.valueOf(charges.size() + 1));
        c.addProperty("crgDt", new SimpleDateFormat("yyyyMMdd").format(now));
        c.addProperty("crgTm", new SimpleDateFormat("HHmmss").format(now));
        c.addProperty("crgFg", crgFg);
        c.addProperty("crgAmt", String.valueOf(amt));
        c.addProperty("aprvNo", crgFg.equals("1") ? "A" + (1000 + charges.size()) : "");
        c.addProperty("crgDiv", crgDiv);
        c.addProperty("storNm", "");
        c.addProperty("cncDivYn", crgFg.equals("1") && !crgDiv.equals("2") ? "Y" : "N");
        charges.add(c);
        card.addProperty("balanceAmt", String.valueOf(amount(card, "balanceAmt") + amt));
        return c;
    }

    static void auto(JsonObject card, String termDiv, String crgAmt, String minAmt, String day1, String day2) {
        card.addProperty("autoTermDiv", termDiv);
        card.addProperty("autoCrgAmt", crgAmt);
        card.addProperty("autoMinAmt", minAmt == null ? "" : minAmt);
        card.addProperty("autoRepleatDt", day1 == null ? "" : day1);
        card.addProperty("autoRepleatDt2", day2 == null ? "" : day2);
    }

    static String pgDone(String message) {
        return "<html><body>" + message
                + "<script>location.href='https://app.membership.example/pg/pgResult?resultCode=S';</script></body></html>";
    }

    /** The card of the request's encrypted CARD_ID. */
    static JsonObject card(JsonObject db, Map<String, String> f) throws Exception {
        return card(db, f.get("CARD_ID"));
    }

    static JsonObject card(JsonObject db, String encrypted) throws Exception {
        return find(db, AES.decrypt(encrypted));
    }

    static JsonObject find(JsonObject db, String cardId) {
        for (JsonElement e : db.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findOrder(JsonObject db, Map<String, String> f) {
        for (JsonElement e : db.getAsJsonArray("ecardOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("CUST_ID").getAsString().equals(f.get("CUST_ID")) && o.get("ordDt").getAsString().equals(f.get("ORD_DT"))
                    && o.get("ordSeq").getAsString().equals(f.get("ORD_SEQ"))) {
                return o;
            }
        }
        return null;
    }

    /** An e-Card order as the app reads it, the receiver's name and phone encrypted. */
    static JsonObject order(JsonObject o) throws Exception {
        JsonObject item = o.deepCopy();
        item.addProperty("giftUserNm", AES.encrypt(o.get("giftUserNm").getAsString()));
        item.addProperty("giftMobile", AES.encrypt(o.get("giftMobile").getAsString()));
        return item;
    }

    static int amount(JsonObject o, String field) {
        String v = o.get(field).getAsString();
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static JsonObject message(JsonObject reply, String message) {
        reply.addProperty("resultMessage", message);
        return reply;
    }

    static JsonObject list(JsonObject reply, JsonArray list) {
        reply.add("List", list);
        return reply;
    }

    /** A list reply that is the member's one and only page. */
    static JsonObject onePage(Map<String, String> f, JsonArray list) {
        JsonObject reply = list(BackendServer.ok(), list);
        reply.addProperty("CUST_ID", f.get("CUST_ID"));
        reply.addProperty("curPage", "1");
        reply.addProperty("maxPage", "1");
        return reply;
    }
}
