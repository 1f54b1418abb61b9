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
        server.packet("500", (form, db) -> merge(BackendServer.ok(), main(db).getAsJsonObject("intro")));
        server.packet("400", (form, db) -> merge(BackendServer.ok(), main(db).getAsJsonObject("version")));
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
    }

    private static JsonObject main(JsonObject db) {
        return db.getAsJsonObject("main");
    }

    private static JsonObject list(JsonObject db, String key) {
        JsonObject reply = BackendServer.ok();
        reply.add("dataList", main(db).get(key).deepCopy());
        return reply;
    }

    private static JsonObject merge(JsonObject reply, JsonObject fields) {
        fields.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue().deepCopy()));
        return reply;
    }

    /** 2110: the member's grade, crowns, balance and coupons by CUST_ID and unified member number. */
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
        for (JsonElement e : main(db).getAsJsonArray("grades")) {
            if (e.getAsJsonObject().get("CUST_ID").getAsString().equals(member.get("CUST_ID").getAsString())) {
                merge(reply, e.getAsJsonObject());
            }
        }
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
