/*
 * Part of the backend stand-in (see BackendServer): the packets and pages of the member screens, and
 * the outside phone identity service (phone_normal2.jsp sends a code, phone_normal3.jsp checks it).
 */
package backend;

import com.dalsavik.membership.utils.AES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class MemberPackets {

    /** Fields a new member gets unless the request or the Maeil Do account gives them. */
    private static final String[] DEFAULTS = {"CUST_STAT", "1", "PW_RESET_YN", "N", "CUST_CNT", "0", "EMP_NO", "",
        "EMP_GBN", "", "SEX_DIV", "", "LUNAR_DIV", "S", "BIRTH_DT", "", "EMAIL", "", "AGRM_LOC", "N", "AGRM_NO7030", "N",
        "AGRM_NO2", "N", "AGRM_NO1", "N", "MOBILE_KIND", "", "MDO_USE_YN", "Y", "CASH_BILL_DIV", "4", "ISSUE_MOBILE", "",
        "ISSUE_BUSI_NO", "", "UNIQUE_ID", "", "UNFY_MMB_NO", "", "CUST_CI", "", "CUST_DI", "", "CUST_CHN", "PB"};

    static void register(BackendServer server) {
        server.packet("1000", MemberPackets::login);
        server.packet("1170", MemberPackets::release);
        server.packet("1001", MemberPackets::accounts);
        server.packet("1002", MemberPackets::merge);
        server.packet("1012", MemberPackets::findId);
        server.packet("1046", MemberPackets::ciUpdate);
        server.packet("1030", MemberPackets::resetPassword);
        server.packet("1013", MemberPackets::resetIdAndPassword);
        server.packet("1070", MemberPackets::maeilDoCheck);
        server.packet("1081", MemberPackets::maeilDoLink);
        server.packet("1044", (form, db) -> idCheck(db, form.get("CUST_ID"), false));
        server.packet("1045", (form, db) -> idCheck(db, form.get("CUST_ID"), true));
        server.packet("1043", MemberPackets::preCheck);
        server.packet("1040", (form, db) -> signUp(form, db, "PB"));
        server.packet("1041", (form, db) -> signUp(form, db, "MD"));
        server.packet("1140", MemberPackets::recommender);
        server.packet("1150", MemberPackets::recommendShop);
        server.packet("1151", MemberPackets::shopSearch);
        server.page("/phone_normal2.jsp", MemberPackets::sendCode);
        server.page("/phone_normal3.jsp", MemberPackets::checkCode);
        server.page("/footer/Policy.pb", (form, db) -> "<html><body><h3>" + db.getAsJsonObject("policies")
                .get(form.get("agreeType")).getAsString() + "</h3></body></html>");
    }

    /** The member whose field has this value, or null. */
    static JsonObject member(JsonObject db, String field, String value) {
        return find(db.getAsJsonArray("members"), field, value);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            if (m.has(field) && m.get(field).getAsString().equals(value)) {
                return m;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    /** The members holding this CI (none for an empty CI). */
    private static JsonArray sameCi(JsonObject db, String ci) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("members")) {
            if (!ci.isEmpty() && ci.equals(text(e.getAsJsonObject(), "CUST_CI"))) {
                list.add(e);
            }
        }
        return list;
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

    /**
     * 1000: log in with LOGIN_ID and the encrypted CUST_PWD. A dormant member (CUST_STAT 8) gets "H"; a member
     * without a CI, with several accounts on one CI, or who must reset the password gets "F" with CUST_CNT.
     */
    static JsonObject login(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = member(db, "LOGIN_ID", form.getOrDefault("LOGIN_ID", ""));
        if (member == null || !member.get("CUST_PWD").getAsString().equals(AES.decrypt(form.getOrDefault("CUST_PWD", "")))) {
            JsonObject reply = BackendServer.fail("아이디 또는 비밀번호가 일치하지 않습니다.");
            reply.addProperty("CUST_ID", "");
            return reply;
        }
        JsonObject reply = profile(member);
        int count = sameCi(db, text(member, "CUST_CI")).size();
        reply.addProperty("CUST_CNT", String.valueOf(count));
        if ("8".equals(text(member, "CUST_STAT"))) {
            reply.addProperty("resultCode", "H");
        } else if (count != 1 || "Y".equals(text(member, "PW_RESET_YN"))) {
            reply.addProperty("resultCode", "F");
        }
        return reply;
    }

    /** 1170: wake the dormant member with this LOGIN_ID and CUST_CI. */
    static JsonObject release(Map<String, String> form, JsonObject db) {
        JsonObject member = member(db, "LOGIN_ID", form.get("LOGIN_ID"));
        if (member == null || !text(member, "CUST_CI").equals(form.get("CUST_CI")) || !"8".equals(text(member, "CUST_STAT"))) {
            return BackendServer.fail("휴면 해지 대상이 아닙니다.");
        }
        member.addProperty("CUST_STAT", "1");
        return BackendServer.ok();
    }

    /** 1001: the accounts of one CI; prcGbn DU (one is Maeil Do), MD (several are) or PB (none is). */
    static JsonObject accounts(Map<String, String> form, JsonObject db) {
        JsonArray list = new JsonArray();
        int maeilDo = 0;
        for (JsonElement e : sameCi(db, form.getOrDefault("CUST_CI", ""))) {
            JsonObject m = e.getAsJsonObject();
            boolean md = "MD".equals(text(m, "CUST_CHN"));
            maeilDo += md ? 1 : 0;
            JsonObject row = new JsonObject();
            row.addProperty("custChn", md ? "Maeil Do" : "Cafe");
            row.addProperty("custId", text(m, "CUST_ID"));
            row.addProperty("loginId", text(m, "LOGIN_ID"));
            row.addProperty("unfyMmbNo", text(m, "UNFY_MMB_NO"));
            Map<String, String> owner = Map.of("CUST_ID", text(m, "CUST_ID"));
            row.add("restCrownCnt", CouponPackets.crownInfo(owner, db).get("BALANCE_PT"));
            row.add("couponCnt", CouponPackets.coupons(db, owner, null).get("MAX_CNT"));
            row.addProperty("cardCnt", String.valueOf(CardPackets.cards(db, owner.get("CUST_ID")).size()));
            list.add(row);
        }
        if (list.size() == 0) {
            return BackendServer.fail("조회된 계정이 없습니다.");
        }
        JsonObject reply = BackendServer.ok();
        reply.addProperty("prcGbn", maeilDo > 1 ? "MD" : maeilDo == 1 ? "DU" : "PB");
        reply.add("List", list);
        return reply;
    }

    /**
     * 1002: merge the accounts FM_CUST_ID ("^"-joined) of the CI into TO_CUST_ID; the merged ones leave, and their
     * cards (none of them representative), coupons and crowns move to TO_CUST_ID.
     */
    static JsonObject merge(Map<String, String> form, JsonObject db) {
        JsonArray accounts = sameCi(db, form.getOrDefault("CUST_CI", ""));
        List<String> from = Arrays.asList(form.getOrDefault("FM_CUST_ID", "").split("\\^"));
        if (find(accounts, "CUST_ID", form.get("TO_CUST_ID")) == null || from.contains(form.get("TO_CUST_ID"))) {
            return BackendServer.fail("통합할 계정을 확인해 주세요.");
        }
        for (JsonElement e : accounts) {
            String id = text(e.getAsJsonObject(), "CUST_ID");
            if (from.contains(id)) {
                db.getAsJsonArray("members").remove(e);
                for (String table : new String[] {"cards", "coupons", "crowns"}) {
                    for (JsonElement row : db.getAsJsonArray(table)) {
                        if (id.equals(text(row.getAsJsonObject(), "CUST_ID"))) {
                            row.getAsJsonObject().addProperty("CUST_ID", form.get("TO_CUST_ID"));
                            if (table.equals("cards")) {
                                row.getAsJsonObject().addProperty("repCardYn", "N");
                            }
                        }
                    }
                }
            }
        }
        return result("S", "계정 통합이 완료되었습니다. 다시 로그인해 주세요.");
    }

    private static JsonObject result(String code, String message) {
        JsonObject reply = BackendServer.fail(message);
        reply.addProperty("resultCode", code);
        return reply;
    }

    /** The member with this CI whose encrypted name and phone match the request, or null. */
    private static JsonObject verified(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = member(db, "CUST_CI", form.getOrDefault("CUST_CI", ""));
        return member != null && text(member, "CUST_NM").equals(AES.decrypt(form.get("CUST_NM")))
                && text(member, "MOBILE_NUM").equals(AES.decrypt(form.get("MOBILE_NUM"))) ? member : null;
    }

    /**
     * IdFind.pb / PwFind.pb posted: the login ID of the member with this name and phone; with LOGIN_ID, that
     * member must set a new password at the next login (PW_RESET_YN).
     */
    static String findOnPage(Map<String, String> form, JsonObject db) {
        for (JsonElement e : db.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "CUST_NM").equals(form.get("CUST_NM")) && text(m, "MOBILE_NUM").equals(form.getOrDefault("MOBILE_NUM", "").replace("-", ""))
                    && form.getOrDefault("LOGIN_ID", text(m, "LOGIN_ID")).equals(text(m, "LOGIN_ID"))) {
                if (!form.containsKey("LOGIN_ID")) {
                    return "회원님의 아이디는 " + text(m, "LOGIN_ID") + " 입니다.";
                }
                m.addProperty("PW_RESET_YN", "Y");
                return "다음 로그인 때 새 비밀번호를 설정해 주세요.";
            }
        }
        return "입력하신 정보와 일치하는 회원이 없습니다.";
    }

    /** 1012: find the ID; it goes by SMS. A member without an ID of the cafe gets "RE" (set ID and password). */
    static JsonObject findId(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = verified(form, db);
        if (member == null) {
            return BackendServer.fail("가입된 계정이 없습니다.");
        }
        if (text(member, "LOGIN_ID").isEmpty()) {
            return result("RE", "");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("TEL_NO", text(member, "MOBILE_NUM"));
        sms.addProperty("TEXT", "아이디: " + text(member, "LOGIN_ID"));
        db.getAsJsonArray("sms").add(sms);
        return BackendServer.ok();
    }

    /** 1046: store the CI and DI of a fresh identity check on the member CUST_ID, when name and phone match. */
    static JsonObject ciUpdate(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = member(db, "CUST_ID", form.getOrDefault("CUST_ID", ""));
        if (member == null || !text(member, "CUST_NM").equals(AES.decrypt(form.get("CUST_NM")))
                || !text(member, "MOBILE_NUM").equals(AES.decrypt(form.get("MOBILE_NUM")))) {
            return BackendServer.fail("회원정보와 본인인증 정보가 일치하지 않습니다.");
        }
        member.addProperty("CUST_CI", form.get("CUST_CI"));
        member.addProperty("CUST_DI", form.get("CUST_DI"));
        return BackendServer.ok();
    }

    /** 1030: new password for LOGIN_ID, when it belongs to the verified person. */
    static JsonObject resetPassword(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = verified(form, db);
        if (member == null || !text(member, "LOGIN_ID").equals(form.get("LOGIN_ID"))) {
            return BackendServer.fail("입력하신 아이디가 본인인증 정보와 일치하지 않습니다.");
        }
        member.addProperty("CUST_PWD", AES.decrypt(form.get("CUST_PWD")));
        member.addProperty("PW_RESET_YN", "N");
        return BackendServer.ok();
    }

    /** 1013: new LOGIN_ID and password for the verified person. */
    static JsonObject resetIdAndPassword(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = verified(form, db);
        JsonObject owner = member(db, "LOGIN_ID", form.getOrDefault("LOGIN_ID", ""));
        if (member == null || owner != null && owner != member) {
            return BackendServer.fail(member == null ? "가입된 계정이 없습니다." : "이미 사용중인 아이디입니다.");
        }
        member.addProperty("LOGIN_ID", form.get("LOGIN_ID"));
        member.addProperty("CUST_PWD", AES.decrypt(form.get("CUST_PWD")));
        return BackendServer.ok();
    }

    /** 1070: is there a Maeil Do account (CHECK_TYPE 1: by CUST_CI, 2: by UNFY_MMB_NO)? "S0000" = yes. */
    static JsonObject maeilDoCheck(Map<String, String> form, JsonObject db) {
        boolean byCi = "1".equals(form.get("CHECK_TYPE"));
        JsonObject account = find(db.getAsJsonArray("maeilDo"), byCi ? "CUST_CI" : "UNFY_MMB_NO",
                form.getOrDefault(byCi ? "CUST_CI" : "UNFY_MMB_NO", ""));
        if (account == null || byCi && form.get("CUST_CI").isEmpty()) {
            return result("F0000", "Maeil Do 회원이 아닙니다.");
        }
        JsonObject reply = result("S0000", "");
        reply.addProperty("UNFY_MMB_NO", text(account, "UNFY_MMB_NO"));
        reply.addProperty("MMB_ID", text(account, "MMB_ID"));
        return reply;
    }

    /** 1081: let the Maeil Do account UNFY_MMB_NO use the cafe: it becomes a member with its Maeil Do ID. */
    static JsonObject maeilDoLink(Map<String, String> form, JsonObject db) {
        JsonObject account = find(db.getAsJsonArray("maeilDo"), "UNFY_MMB_NO", form.getOrDefault("UNFY_MMB_NO", ""));
        if (account == null || member(db, "UNFY_MMB_NO", text(account, "UNFY_MMB_NO")) != null) {
            return BackendServer.fail(account == null ? "Maeil Do 회원 정보가 없습니다." : "이미 연동된 계정입니다.");
        }
        JsonObject member = account.deepCopy();
        member.add("LOGIN_ID", member.remove("MMB_ID"));
        member.addProperty("CUST_CHN", "MD");
        add(db, member);
        return result("S", "Maeil Do 계정 연동이 완료되었습니다. Maeil Do 아이디로 로그인해 주세요.");
    }

    /** A new member with the next free CUST_ID and the defaults for what it lacks. */
    private static void add(JsonObject db, JsonObject member) {
        for (int i = 0; i < DEFAULTS.length; i += 2) {
            if (!member.has(DEFAULTS[i])) {
                member.addProperty(DEFAULTS[i], DEFAULTS[i + 1]);
            }
        }
        int n = db.getAsJsonArray("members").size();
        String id;
        do {
            id = String.format("C%04d", ++n);
        } while (member(db, "CUST_ID", id) != null);
        member.addProperty("CUST_ID", id);
        db.getAsJsonArray("members").add(member);
    }

    /** 1044 / 1045 (unified, Maeil Do IDs count too): is the ID free? */
    static JsonObject idCheck(JsonObject db, String id, boolean unified) {
        boolean taken = member(db, "LOGIN_ID", id) != null || unified && find(db.getAsJsonArray("maeilDo"), "MMB_ID", id) != null;
        return taken ? BackendServer.fail("사용중인 아이디입니다.") : BackendServer.ok();
    }

    /**
     * 1043: before sign-up, is the ID taken (F), is the CI a cafe member (PT), a Maeil Do member (TP),
     * both (IS) or new (S)?
     */
    static JsonObject preCheck(Map<String, String> form, JsonObject db) {
        if (member(db, "LOGIN_ID", form.getOrDefault("CUST_ID", "")) != null) {
            return BackendServer.fail("사용중인 아이디입니다.");
        }
        boolean cafe = sameCi(db, form.getOrDefault("CUST_CI", "")).size() > 0;
        boolean maeil = find(db.getAsJsonArray("maeilDo"), "CUST_CI", form.getOrDefault("CUST_CI", "")) != null;
        return result(cafe && maeil ? "IS" : cafe ? "PT" : maeil ? "TP" : "S", "");
    }

    /** 1040 (cafe) / 1041 (Maeil Do unified): register; the reply's CUST_ID is the new login ID. */
    static JsonObject signUp(Map<String, String> form, JsonObject db, String channel) throws Exception {
        if (member(db, "LOGIN_ID", form.get("CUST_ID")) != null) {
            return BackendServer.fail("사용중인 아이디입니다.");
        }
        JsonObject member = new JsonObject();
        form.forEach((k, v) -> member.addProperty(k, v));
        for (String key : new String[] {"PACKET_ID", "_path", "CUST_ID"}) {
            member.remove(key);
        }
        for (String key : new String[] {"CUST_PWD", "CUST_NM", "MOBILE_NUM"}) {
            member.addProperty(key, AES.decrypt(form.get(key)));
        }
        member.addProperty("LOGIN_ID", form.get("CUST_ID"));
        member.addProperty("CUST_CHN", channel);
        if (channel.equals("MD")) {
            member.addProperty("UNFY_MMB_NO", String.format("U%04d", db.getAsJsonArray("maeilDo").size() + 1));
            JsonObject account = new JsonObject();
            for (String key : new String[] {"UNFY_MMB_NO", "CUST_CI", "CUST_NM", "MOBILE_NUM", "CUST_PWD"}) {
                account.add(key, member.get(key));
            }
            account.addProperty("MMB_ID", form.get("CUST_ID"));
            db.getAsJsonArray("maeilDo").add(account);
        }
        add(db, member);
        JsonObject reply = BackendServer.ok();
        reply.addProperty("CUST_ID", form.get("CUST_ID"));
        return reply;
    }

    /** 1140: the new member CUST_ID (login ID) names a recommender by ID and encrypted name. */
    static JsonObject recommender(Map<String, String> form, JsonObject db) throws Exception {
        JsonObject member = member(db, "LOGIN_ID", form.getOrDefault("CUST_ID", ""));
        JsonObject recommender = member(db, "LOGIN_ID", form.getOrDefault("RCMD_CUST_ID", ""));
        if (member == null || recommender == null || recommender == member
                || !text(recommender, "CUST_NM").equals(AES.decrypt(form.get("RCMD_CUST_NM")))) {
            return BackendServer.fail("추천인 정보가 일치하지 않습니다.");
        }
        member.addProperty("RCMD_CUST_ID", form.get("RCMD_CUST_ID"));
        return BackendServer.ok();
    }

    /** 1150: the new member CUST_ID (login ID) names a store it recommends. */
    static JsonObject recommendShop(Map<String, String> form, JsonObject db) {
        JsonObject member = member(db, "LOGIN_ID", form.getOrDefault("CUST_ID", ""));
        if (member == null || find(db.getAsJsonArray("shops"), "storCd", form.getOrDefault("RCMD_STOR_CD", "")) == null) {
            return BackendServer.fail("매장 정보가 없습니다.");
        }
        member.addProperty("RCMD_STOR_CD", form.get("RCMD_STOR_CD"));
        return BackendServer.ok();
    }

    /** 1151: the stores whose name contains STOR_NM. */
    static JsonObject shopSearch(Map<String, String> form, JsonObject db) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("shops")) {
            if (text(e.getAsJsonObject(), "storNm").contains(form.getOrDefault("STOR_NM", ""))) {
                list.add(e.deepCopy());
            }
        }
        if (list.size() == 0) {
            return BackendServer.fail("검색된 매장이 없습니다.");
        }
        JsonObject reply = BackendServer.ok();
        reply.add("List", list);
        return reply;
    }

    /**
     * phone_normal2.jsp (identity service): with all four agreements and a known person (name, birth, phone),
     * send a six-digit code by SMS; the send is kept in "otp" with its TX_SEQ_NO. A sign-up (KIND "") of a
     * person who is already a member is refused with MEBMBER_DUP "R" (the service's own spelling).
     */
    static String sendCode(Map<String, String> form, JsonObject db) {
        JsonObject reply = new JsonObject();
        reply.addProperty("MEBMBER_DUP", "");
        JsonObject person = null;
        for (JsonElement e : db.getAsJsonArray("identities")) {
            JsonObject p = e.getAsJsonObject();
            if (text(p, "NAME").equals(form.get("NAME")) && text(p, "BIRTHDAY").equals(form.get("BIRTHDAY"))
                    && text(p, "TEL_NO").equals(form.get("TEL_NO"))) {
                person = p;
            }
        }
        if (!"YYYY".equals(form.get("AGREE1") + form.get("AGREE2") + form.get("AGREE3") + form.get("AGREE4"))) {
            reply.addProperty("RSLT_CD", "B101");
            reply.addProperty("RSLT_MSG", "약관에 동의해 주세요.");
        } else if (person == null) {
            reply.addProperty("RSLT_CD", "B102");
            reply.addProperty("RSLT_MSG", "본인 정보가 일치하지 않습니다.");
        } else if ("".equals(form.get("KIND")) && sameCi(db, text(person, "CI")).size() > 0) {
            reply.addProperty("RSLT_CD", "B103");
            reply.addProperty("RSLT_MSG", "");
            reply.addProperty("MEBMBER_DUP", "R");
        } else {
            JsonObject sent = person.deepCopy();
            sent.addProperty("TX_SEQ_NO", "TX" + (db.getAsJsonArray("otp").size() + 1));
            sent.addProperty("OTP_NO", String.format("%06d", new Random().nextInt(1000000)));
            db.getAsJsonArray("otp").add(sent);
            reply.addProperty("RSLT_CD", "B000");
            reply.addProperty("TX_SEQ_NO", text(sent, "TX_SEQ_NO"));
        }
        return reply.toString();
    }

    /** phone_normal3.jsp (identity service): the code of send TX_SEQ_NO to TEL_NO; on a match the person's CI and DI. */
    static String checkCode(Map<String, String> form, JsonObject db) {
        JsonObject sent = find(db.getAsJsonArray("otp"), "TX_SEQ_NO", form.getOrDefault("TX_SEQ_NO", ""));
        JsonObject reply = new JsonObject();
        if (sent == null || !text(sent, "TEL_NO").equals(form.get("TEL_NO")) || !text(sent, "OTP_NO").equals(form.get("OTP_NO"))) {
            reply.addProperty("RESULT", "B201");
            reply.addProperty("RESULT_MSG", "인증번호가 일치하지 않습니다.");
        } else {
            reply.addProperty("RESULT", "B000");
            reply.addProperty("RESULT_MSG", "");
            reply.addProperty("USRE_CI", text(sent, "CI"));
            reply.addProperty("USER_DI", text(sent, "DI"));
        }
        return reply.toString();
    }
}
