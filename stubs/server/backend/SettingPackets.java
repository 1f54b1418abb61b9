/* Part of the backend stand-in (see BackendServer): the packets and pages of the settings and staff screens. */
package backend;

import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class SettingPackets {

    static void register(BackendServer server) {
        server.packet("1050", SettingPackets::settings);
        server.packet("1065", (form, db) -> agree(form, db, "AGRM_LOC"));
        server.packet("1200", (form, db) -> agree(form, db, "AGRM_NO2"));
        server.packet("1066", SettingPackets::employee);
    }

    private static JsonObject notFound() {
        JsonObject reply = BackendServer.fail("회원 정보가 없습니다.");
        reply.addProperty("CUST_ID", "");
        return reply;
    }

    /** 1050: the member's settings (agreements, cash receipt) by CUST_ID. */
    static JsonObject settings(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = MemberPackets.member(db, "CUST_ID", form.getOrDefault("CUST_ID", ""));
        return member == null ? notFound() : MemberPackets.profile(member);
    }

    /** 1065 and 1200: stores the member's consent (Y/N) in the given field. */
    static JsonObject agree(Map<String, String> form, JsonObject db, String field) {
        JsonObject member = MemberPackets.member(db, "CUST_ID", form.getOrDefault("CUST_ID", ""));
        String yn = form.getOrDefault(field, "");
        if (member == null || !yn.matches("[YN]")) {
            return member == null ? notFound() : BackendServer.fail("잘못된 요청입니다.");
        }
        member.addProperty(field, yn);
        return BackendServer.ok();
    }

    /** 1066: registers the member as an employee of BRANCH_CD when the roster has EMP_NO under that name (and EMAIL for "20"). */
    static JsonObject employee(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = MemberPackets.member(db, "CUST_ID", form.getOrDefault("CUST_ID", ""));
        if (member == null) {
            return notFound();
        }
        String branch = form.getOrDefault("BRANCH_CD", "");
        String name = AES.decrypt(form.getOrDefault("CUST_NM", ""));
        for (JsonElement e : db.getAsJsonArray("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (emp.get("BRANCH_CD").getAsString().equals(branch)
                    && emp.get("EMP_NO").getAsString().equals(form.get("EMP_NO"))
                    && emp.get("CUST_NM").getAsString().equals(name)
                    && (!branch.equals("20") || emp.get("EMAIL").getAsString().equals(form.get("EMAIL")))) {
                member.addProperty("EMP_NO", form.get("EMP_NO"));
                member.addProperty("EMP_GBN", branch);
                return BackendServer.ok();
            }
        }
        return BackendServer.fail("임직원 정보가 일치하지 않습니다.");
    }
}
