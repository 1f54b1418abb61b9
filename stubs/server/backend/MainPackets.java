/* Part of the backend stand-in (see BackendServer): the packets and pages of the main screens. */
package backend;

import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.AES256Cipher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MainPackets {

    static void register(BackendServer server) {
        server.packet("300", (form, db) -> list(db, "splash"));
        server.packet("100", (form, db) -> list(db, "banners"));
        server.packet("200", (form, db) -> list(db, "notices"));
        server.packet("500", (form, db) -> BackendServer.merge(BackendServer.ok(), main(db).getAsJsonObject("intro")));
        server.packet("400", (form, db) -> BackendServer.merge(BackendServer.ok(), main(db).getAsJsonObject("version")));
        server.packet("10", (form, db) -> {
            JsonObject reply = new JsonObject();
            reply.add("bulletinNotice", main(db).get("orderNotice").deepCopy());
            return reply;
        });
        server.packet("4170", (form, db) -> {
            JsonObject reply = BackendServer.ok();
            reply.add("List", main(db).get("estamps").deepCopy());
            return reply;
        });
        server.packet("2110", MainPackets::userInfo);
        server.page("/api/v1/Inbox/Giftcards", MainPackets::giftInbox);
        for (String path : server.db.getAsJsonObject("pages").keySet()) {
            server.page(path, MainPackets::page);
        }
    }

    /**
     * The plain web pages the app opens (db "pages", by path): title and text; given the app's q, the member it
     * names; a page with "fields" is a form posting back to itself, answered by MemberPackets.findOnPage.
     */
    static String page(Map<String, String> form, JsonObject db) {
        JsonObject page = db.getAsJsonObject("pages").getAsJsonObject(form.get("_path"));
        StringBuilder html = new StringBuilder("<html><body><h3>").append(page.get("title").getAsString())
                .append("</h3><p>").append(page.get("text").getAsString()).append("</p>");
        if (form.containsKey("q")) {
            html.append("<p>").append(named(form.get("q"), db)).append("</p>");
        }
        if (page.has("fields")) {
            html.append("<form method=\"post\">");
            page.getAsJsonObject("fields").entrySet().forEach(f -> html.append("<label>").append(f.getValue().getAsString())
                    .append(" <input name=\"").append(f.getKey()).append("\"></label><br>"));
            html.append("<button>확인</button></form>");
            if (form.containsKey("CUST_NM")) {
                html.append("<p>").append(MemberPackets.findOnPage(form, db)).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The member whom the app's q (CUST_ID|time|..., encrypted with AES) names. */
    private static String named(String q, JsonObject db) {
        JsonObject member = null;
        try {
            member = MemberPackets.member(db, "CUST_ID", AES.decrypt(q).split("\\|")[0]);
        } catch (Exception notEncodedByTheApp) {
            // names nobody
        }
        return member == null ? "이 주소가 가리키는 회원이 없습니다."
                : member.get("CUST_NM").getAsString() + " 회원님(" + member.get("LOGIN_ID").getAsString() + ")의 페이지입니다.";
    }

    private static JsonObject main(JsonObject db) {
        return db.getAsJsonObject("main");
    }

    private static JsonObject list(JsonObject db, String key) {
        JsonObject reply = BackendServer.ok();
        reply.add("dataList", main(db).get(key).deepCopy());
        return reply;
    }

    /**
     * 2110: the member's grade and crowns (as 4010 counts them), balance (of their cards), usable coupons and
     * representative card kind, by CUST_ID and unified member number. The stand-in keeps no Maeil Do points.
     */
    static JsonObject userInfo(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = MemberPackets.member(db, "CUST_ID", form.getOrDefault("CUST_ID", ""));
        if (member == null || !member.get("UNFY_MMB_NO").getAsString().equals(form.get("SRCH_DV_VLU"))) {
            JsonObject reply = BackendServer.fail("회원 정보가 없습니다.");
            reply.addProperty("CUST_ID", "");
            reply.addProperty("custStat", "");
            return reply;
        }
        String stat = member.get("CUST_STAT").getAsString();
        JsonObject reply = stat.matches("[89]") ? BackendServer.fail("이용이 정지된 회원입니다. 다시 로그인해 주세요.") : BackendServer.ok();
        reply.addProperty("CUST_ID", member.get("CUST_ID").getAsString());
        reply.addProperty("custStat", stat);
        JsonObject crowns = CouponPackets.crownInfo(form, db);
        String[] figures = {"lvlNm", "LVL_NM", "crownCnt", "BALANCE_PT", "balanceCrown", "BALANCE_PT", "restCrown", "REST_CROWN",
            "crownInfo", "REST_CROWN", "resiMlg", "RESI_MLG"};
        for (int i = 0; i < figures.length; i += 2) {
            reply.add(figures[i], crowns.get(figures[i + 1]));
        }
        int balance = 0;
        String membDiv = "", mdoCrdNo = "";
        for (JsonObject card : CardPackets.cards(db, form.get("CUST_ID"))) {
            boolean maeilDo = "MDO".equals(card.get("cardRoute").getAsString());
            balance += CardPackets.amount(card, "balanceAmt");
            membDiv = "Y".equals(card.get("repCardYn").getAsString()) ? maeilDo ? "1" : "0" : membDiv;
            mdoCrdNo = maeilDo ? card.get("cardId").getAsString() : mdoCrdNo;
        }
        reply.addProperty("remAmt", String.valueOf(balance));
        reply.addProperty("useCouponCnt", CouponPackets.coupons(db, form, null).get("MAX_CNT").getAsString());
        reply.addProperty("membDiv", membDiv);
        reply.addProperty("mdoCrdNo", mdoCrdNo);
        reply.addProperty("mdoPoint", "0");
        reply.addProperty("eStampYn", main(db).getAsJsonArray("estamps").size() > 0 ? "Y" : "N");
        reply.addProperty("custNm", AES.encrypt(member.get("CUST_NM").getAsString()));
        reply.addProperty("mobile", AES.encrypt(member.get("MOBILE_NUM").getAsString()));
        reply.addProperty("birthDt", member.get("BIRTH_DT").getAsString());
        reply.addProperty("uniqueId", member.get("UNIQUE_ID").getAsString());
        reply.addProperty("unfyMmbNo", member.get("UNFY_MMB_NO").getAsString());
        reply.addProperty("empNo", member.get("EMP_NO").getAsString());
        reply.addProperty("empGbn", member.get("EMP_GBN").getAsString());
        member.addProperty("DEVICE_TOKEN", form.getOrDefault("DEVICE_TOKEN", ""));
        return reply;
    }

    /** The gift service's inbox: the gifts sent to RcverId, whose phone RcverCi carries (AES256Cipher). */
    static String giftInbox(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = MemberPackets.member(db, "CUST_ID", form.getOrDefault("RcverId", ""));
        if (member == null || !member.get("MOBILE_NUM").getAsString().equals(AES256Cipher.AES_Decode(form.getOrDefault("RcverCi", "")))) {
            return BackendServer.fail("수신자 정보가 없습니다.").toString();
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement e : main(db).getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("RcverId").getAsString().equals(member.get("CUST_ID").getAsString())) {
                gifts.add(e.deepCopy());
            }
        }
        JsonObject reply = BackendServer.ok();
        reply.add("List", gifts);
        return reply.toString();
    }
}
