/* Part of the backend stand-in (see BackendServer): the packets and pages of the member screens. */
package backend;

import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MemberPackets {

    static void register(BackendServer server) {
        server.packet("1000", MemberPackets::login);
    }

    /** The member whose field has this value, or null. */
    static JsonObject member(JsonObject db, String field, String value) {
        for (JsonElement e : db.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has(field) && m.get(field).getAsString().equals(value)) {
                return m;
            }
        }
        return null;
    }

    /** The member's profile as the app reads it, name and phone encrypted. */
    static JsonObject profile(JsonObject member) throws Exception {
        JsonObject reply = BackendServer.ok();
        for (Map.Entry<String, JsonElement> e : member.entrySet()) {
            if (!e.getKey().equals("CUST_PWD")) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        reply.addProperty("CUST_NM", AES.encrypt(member.get("CUST_NM").getAsString()));
        reply.addProperty("MOBILE_NUM", AES.encrypt(member.get("MOBILE_NUM").getAsString()));
        return reply;
    }

    /** 1000: log in with LOGIN_ID and the encrypted CUST_PWD. */
    static JsonObject login(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = member(db, "LOGIN_ID", form.getOrDefault("LOGIN_ID", ""));
        if (member == null || !member.get("CUST_PWD").getAsString().equals(AES.decrypt(form.getOrDefault("CUST_PWD", "")))) {
            JsonObject reply = BackendServer.fail("아이디 또는 비밀번호가 일치하지 않습니다.");
            reply.addProperty("CUST_ID", "");
            return reply;
        }
        return profile(member);
    }
}
