/*
 * Backend replacement: the in-memory state and the endpoint handlers (see BackendServer).
 */
package stubserver;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cn.com.zenlevio.im.constants.ImAction;
import cn.com.zenlevio.im.constants.ImGroupNotify;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import static stubserver.BackendServer.ApiError;

class State {

    private static final List<String> WEEK = Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日");

    final JsonObject seed;
    /** Per phone: the last SMS code made and its type, until it is used. */
    final JsonObject codes = new JsonObject();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JsonObject doctors = new JsonObject();
    private final JsonObject consults = new JsonObject();
    private final JsonArray relations;
    /** Pending applies (from, to, msg); "told" once the target has been sent it. */
    private final JsonArray applies;
    private final JsonObject groups = new JsonObject();
    private int nextId = 1;

    State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            doctors.add(e.getAsJsonObject().get("userId").getAsString(), e.deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("consults")) {
            consults.add(e.getAsJsonObject().get("userId").getAsString(), e.deepCopy());
        }
        relations = seed.getAsJsonArray("relations").deepCopy();
        applies = seed.getAsJsonArray("applies").deepCopy();
    }

    // ---- state access ----

    JsonObject doctor(String id) {
        if (id == null || !doctors.has(id)) {
            throw new ApiError("401", "用户不存在或未登录");
        }
        return doctors.getAsJsonObject(id);
    }

    String byMobile(String mobile) {
        for (Map.Entry<String, JsonElement> e : doctors.entrySet()) {
            if (mobile.equals(str(e.getValue().getAsJsonObject(), "mobile"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private JsonObject consult(String id) {
        doctor(id);
        if (!consults.has(id)) {
            consults.add(id, obj("userId", id, "slots", new JsonArray()));
        }
        return consults.getAsJsonObject(id);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String need(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError("400", "缺少参数 " + k);
        }
        return v;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    private static JsonObject list(JsonArray a) {
        return obj("list", a);
    }

    private JsonObject seedById(String array, String key, String id) {
        for (JsonElement e : seed.getAsJsonArray(array)) {
            if (id.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("404", "记录不存在");
    }

    private void checkCode(String mobile, int type, String code) {
        JsonObject c = codes.getAsJsonObject(mobile);
        if (c == null || num(c, "type") != type || !str(c, "code").equals(code)) {
            throw new ApiError("1001", "验证码错误");
        }
        codes.remove(mobile);
    }

    /** The relation between a and b (either way round), or null. */
    private JsonObject relation(String a, String b) {
        for (JsonElement e : relations) {
            JsonObject r = e.getAsJsonObject();
            if (a.equals(str(r, "a")) && b.equals(str(r, "b")) || a.equals(str(r, "b")) && b.equals(str(r, "a"))) {
                return r;
            }
        }
        return null;
    }

    private boolean related(String a, String b) {
        return relation(a, b) != null;
    }

    private String newDoctor(String mobile) {
        String id = "d" + (2000 + nextId++);
        doctors.add(id, obj("userId", id, "mobile", mobile, "realName", "", "avatar", "", "gender", 0, "level", 0,
                "education", 0, "department", "", "hospital", "", "medicineYears", 0, "expert", "", "intro", "", "images", "",
                "approved", 0, "openEvaluation", 0));
        return id;
    }

    /** Sends the apply to its target through the chat as the friend-request command: 1110 from a doctor, 3010 from
     * a patient, with the applicant's name. */
    private void tell(JsonObject apply) {
        String from = str(apply, "from");
        boolean doc = doctors.has(from);
        JsonObject u = doc ? doctor(from) : seedById("patients", "userId", from);
        apply.addProperty("told", true);
        command(from, str(apply, "to"), doc ? "1110" : "3010", "name", str(u, "realName"), "head", str(u, "avatar"),
                "msg", str(apply, "msg"), "style", doc ? "1" : "0");
    }

    /** Sends the command with these attributes from one user to another through the chat (its stand-in runs in this
     * process); it waits there while the one told is not logged in to the chat. */
    private static void command(String from, String to, String action, String... attributes) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.setFrom(from);
        m.setReceipt(to);
        m.addBody(new CmdMessageBody(action));
        for (int i = 0; i < attributes.length; i += 2) {
            m.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMChatManager.getInstance().receiveMessage(m);
    }

    /** Tells the group's members other than uid the command, with the group's id. */
    private static void tellMembers(String uid, JsonObject g, String action, String... attributes) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (!uid.equals(m.getAsString())) {
                String[] all = Arrays.copyOf(attributes, attributes.length + 2);
                all[attributes.length] = "groupId";
                all[attributes.length + 1] = str(g, "groupId");
                command(uid, m.getAsString(), action, all);
            }
        }
    }

    // ---- rows as the app stores them (owner = caller) ----

    private JsonObject doctorRow(String id, String owner) {
        JsonObject d = doctor(id).deepCopy();
        d.addProperty("owerId", owner);
        return d;
    }

    private JsonObject consultRow(String id, String owner) {
        JsonObject c = consult(id).deepCopy();
        c.addProperty("owerId", owner);
        c.addProperty("telOpenTimes", slotDays(id, false).toString());
        int[] rates = new int[5];
        int patients = 0;
        int cases = 0;
        for (JsonElement e : seed.getAsJsonArray("ratings")) {
            if (id.equals(str(e.getAsJsonObject(), "doctorId"))) {
                rates[num(e.getAsJsonObject(), "type")]++;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("cases")) {
            if (id.equals(str(e.getAsJsonObject(), "doctorId"))) {
                cases++;
            }
        }
        for (JsonElement e : relations) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "type") == 3 && id.equals(str(r, "a"))) {
                patients++;
            }
        }
        c.addProperty("verySatisfied", rates[1]);
        c.addProperty("satisfied", rates[2]);
        c.addProperty("general", rates[3]);
        c.addProperty("dissatisfied", rates[4]);
        c.addProperty("patientNum", patients);
        c.addProperty("consultNum", cases);
        c.addProperty("relationType", related(id, owner) ? 1 : 0);
        return c;
    }

    private JsonObject self(String uid) {
        return obj("doctor", doctorRow(uid, uid), "consult", consultRow(uid, uid));
    }

    /** The days of this (weekType 1) and next week with the doctor's phone slots per half day: "begin-end" texts,
     * or as units the end time and the status (2 booked, 1 free). */
    private JsonArray slotDays(String id, boolean units) {
        JsonArray out = new JsonArray();
        for (int weekType = 1; weekType <= 2; weekType++) {
            for (String week : WEEK) {
                JsonArray am = new JsonArray();
                JsonArray pm = new JsonArray();
                for (JsonElement e : consult(id).getAsJsonArray("slots")) {
                    JsonObject s = e.getAsJsonObject();
                    if (num(s, "weekType") == weekType && week.equals(str(s, "week"))) {
                        (num(s, "dateType") == 1 ? am : pm).add(units ? obj("endTime", str(s, "endTime"), "status",
                                bookings(id, s).size() > 0 ? 2 : 1) : new JsonPrimitive(str(s, "beginTime") + "-" + str(s, "endTime")));
                    }
                }
                out.add(obj("weekType", weekType, "week", week, "date", date(weekType, week), "morning", am,
                        "afternoon", pm));
            }
        }
        return out;
    }

    private static LocalDate monday() {
        return LocalDate.now().with(DayOfWeek.MONDAY);
    }

    private static String date(int weekType, String week) {
        return monday().plusDays(7L * (weekType - 1) + WEEK.indexOf(week)).toString();
    }

    private JsonArray bookings(String doctorId, JsonObject slot) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("telOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (doctorId.equals(str(o, "doctorId")) && num(o, "weekType") == num(slot, "weekType")
                    && str(o, "week").equals(str(slot, "week")) && str(o, "beginTime").equals(str(slot, "beginTime"))) {
                JsonObject p = seedById("patients", "userId", str(o, "patientId"));
                out.add(obj("consulationNum", str(o, "consulationNum"), "caseId", num(o, "caseId"),
                        "patientHead", str(p, "avatar"), "caseHead", str(p, "avatar"), "patientName", str(p, "realName"),
                        "caseName", str(o, "caseName"), "prime", str(o, "prime"),
                        "bookTime", date(num(o, "weekType"), str(o, "week")) + " " + str(o, "beginTime")));
            }
        }
        return out;
    }

    private JsonObject caseOf(String uid, String consultId) {
        JsonObject c = seedById("cases", "consultId", consultId);
        if (!uid.equals(str(c, "doctorId"))) {
            throw new ApiError("403", "无权查看该病历");
        }
        return c;
    }

    private JsonObject caseRows(JsonObject c, String owner) {
        JsonObject out = obj("consultId", str(c, "consultId"));
        for (String k : new String[]{"caseHistory", "liverCase"}) {
            JsonObject row = c.getAsJsonObject(k).deepCopy();
            row.addProperty("consultId", str(c, "consultId"));
            row.addProperty("caseId", str(c, "caseId"));
            row.addProperty("owerId", owner);
            row.addProperty("userId", str(c, "patientId"));
            row.addProperty("caseType", num(c, "caseType"));
            for (String a : new String[]{"answerOne", "answerTwo", "answerThree"}) {
                if (c.has(a)) {
                    row.add(a, c.get(a));
                }
            }
            out.add(k, row);
        }
        out.add("deputy", obj("consultId", str(c, "consultId"), "owerId", owner, "price", str(c, "price"),
                "caseStatus", num(c, "caseStatus")));
        return out;
    }

    /** Moves a new (0) or waiting (8) consultation to status. */
    private JsonObject setStatus(String uid, JsonObject req, int status) {
        JsonObject c = caseOf(uid, need(req, "consultId"));
        if (num(c, "caseStatus") != 0 && num(c, "caseStatus") != 8) {
            throw new ApiError("2001", "该咨询当前状态不能进行此操作");
        }
        c.addProperty("caseStatus", status);
        return caseRows(c, uid);
    }

    private JsonObject group(String uid, String id) {
        if (id == null || !groups.has(id)) {
            throw new ApiError("404", "群不存在");
        }
        JsonObject g = groups.getAsJsonObject(id);
        if (!g.getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
            throw new ApiError("403", "不是群成员");
        }
        return g;
    }

    private JsonObject groupRows(String uid, JsonObject g) {
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            String id = m.getAsString();
            boolean doc = doctors.has(id);
            JsonObject p = doc ? doctor(id) : seedById("patients", "userId", id);
            members.add(obj("groupId", str(g, "groupId"), "userId", id, "owerId", uid, "name", str(p, "realName"),
                    "avatar", str(p, "avatar"), "userType", doc ? "doctor" : "patient"));
        }
        return obj("group", obj("groupId", str(g, "groupId"), "owerId", uid, "name", str(g, "name"),
                "intro", str(g, "intro")), "members", members);
    }

    private JsonArray filter(String array, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(array)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    void register(Map<String, BackendServer.Endpoint> ep) {
        // ---- account ----
        ep.put("auth/init", (uid, r) -> null);
        ep.put("auth/sms-code", (uid, r) -> {
            String mobile = need(r, "mobile");
            if (!mobile.matches("^1[3-8]\\d{9}$")) {
                throw new ApiError("1002", "手机号格式不正确");
            }
            codes.add(mobile, obj("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)),
                    "type", num(r, "type")));
            return null;
        });
        ep.put("auth/login", (uid, r) -> {
            String mobile = need(r, "mobile");
            checkCode(mobile, 3, str(r, "code"));
            String id = byMobile(mobile);
            int first = id == null ? 1 : 0;
            if (id == null) {
                id = newDoctor(mobile);
            }
            for (JsonElement e : applies) {
                if (id.equals(str(e.getAsJsonObject(), "to")) && !e.getAsJsonObject().has("told")) {
                    tell(e.getAsJsonObject());
                }
            }
            JsonObject out = self(id);
            out.addProperty("userId", id);
            out.addProperty("approved", num(doctor(id), "approved"));
            out.addProperty("firstLogin", first);
            return out;
        });
        ep.put("auth/register", (uid, r) -> {
            String mobile = need(r, "mobile");
            checkCode(mobile, 2, str(r, "code"));
            if (byMobile(mobile) != null) {
                throw new ApiError("1003", "该手机号已注册");
            }
            need(r, "password");
            newDoctor(mobile);
            return null;
        });
        ep.put("account/verify-phone", (uid, r) -> {
            if (!need(r, "mobile").equals(str(doctor(uid), "mobile"))) {
                throw new ApiError("1004", "手机号与账号不符");
            }
            checkCode(str(r, "mobile"), 1, str(r, "code"));
            doctor(uid).addProperty("verified", true);
            return null;
        });
        ep.put("account/change-phone", (uid, r) -> {
            String mobile = need(r, "mobile");
            if (!doctor(uid).has("verified")) {
                throw new ApiError("1005", "请先验证原手机号");
            }
            if (byMobile(mobile) != null) {
                throw new ApiError("1003", "该手机号已注册");
            }
            checkCode(mobile, 1, str(r, "code"));
            doctor(uid).addProperty("mobile", mobile);
            doctor(uid).remove("verified");
            return null;
        });
        ep.put("app/version", (uid, r) -> {
            JsonObject app = seed.getAsJsonObject("app");
            boolean newer = num(app, "versionCode") > num(r, "versionCode");
            return obj("type", newer ? num(app, "type") : 2, "content", newer ? str(app, "content") : "");
        });
        ep.put("service/tel", (uid, r) -> obj("mobile", str(seed.getAsJsonObject("serviceTel"), need(r, "type"))));
        ep.put("feedback", (uid, r) -> {
            need(r, "info");
            return null;
        });
        ep.put("files/upload", (uid, r) -> {
            String path = "files/" + files.size() + "_" + need(r, "name");
            files.put(path, Base64.getDecoder().decode(need(r, "file")));
            if ("7".equals(str(r, "type"))) {
                doctor(uid).addProperty("avatar", path);
                JsonObject out = self(uid);
                out.addProperty("path", path);
                return out;
            }
            return obj("path", path);
        });
        // ---- certification ----
        ep.put("doctor/cert/skip", (uid, r) -> self(uid));
        ep.put("doctor/cert/online", (uid, r) -> {
            need(r, "workCardImg");
            need(r, "licenseImg");
            doctor(uid).addProperty("approved", 2);
            return self(uid);
        });
        ep.put("doctor/cert/offline", (uid, r) -> {
            if (str(r, "hospital") == null && str(r, "departmentPhone") == null) {
                throw new ApiError("400", "请填写医院或科室电话");
            }
            JsonObject d = doctor(uid);
            String[] fields = {"hospital", "hospital", "department", "department", "name", "realName", "title", "level",
                    "gender", "gender"};
            for (int i = 0; i < fields.length; i += 2) {
                if (r.has(fields[i])) {
                    d.add(fields[i + 1], r.get(fields[i]));
                }
            }
            d.addProperty("approved", 2);
            return self(uid);
        });
        // ---- profile and settings ----
        ep.put("doctor/background", (uid, r) -> {
            doctor(uid);
            String id = need(r, "userId");
            return obj("doctor", doctorRow(id, uid), "consult", consultRow(id, uid));
        });
        ep.put("doctor/profile", (uid, r) -> {
            JsonObject d = doctor(uid);
            int approved = num(d, "approved");
            if (r.has("realName") && str(r, "realName").trim().isEmpty()) {
                throw new ApiError("400", "姓名不能为空");
            }
            for (String k : new String[]{"avatar", "realName", "level", "education", "department", "hospital",
                    "medicineYears", "expert"}) {
                if (r.has(k)) {
                    if ((approved == 1 || approved == 2) && Arrays.asList("realName", "hospital", "department", "level")
                            .contains(k) && !r.get(k).equals(d.get(k))) {
                        throw new ApiError("3001", "认证资料审核中或已认证，不能修改");
                    }
                    d.add(k, r.get(k));
                }
            }
            if (r.has("baseInfo")) {
                JsonObject b = r.getAsJsonObject("baseInfo");
                if (b.has("intro")) {
                    d.add("intro", b.get("intro"));
                }
                if (b.has("images")) {
                    d.addProperty("images", String.join(";", new com.google.gson.Gson().fromJson(b.get("images"), String[].class)));
                }
                if (b.has("openEvaluation")) {
                    d.add("openEvaluation", b.get("openEvaluation"));
                }
            }
            return self(uid);
        });
        ep.put("doctor/settings/consult", (uid, r) -> {
            String p = num(r, "consultType") == 2 ? "tel" : "case";
            JsonObject c = consult(uid);
            if (num(r, "fee") < 0) {
                throw new ApiError("400", "费用不正确");
            }
            c.addProperty(p + "ConsultOpen", num(r, "open"));
            c.addProperty(p + "Charge", num(r, "charge"));
            c.addProperty(p + "Fee", num(r, "fee"));
            return self(uid);
        });
        ep.put("doctor/settings/message", (uid, r) -> {
            JsonObject c = consult(uid);
            c.addProperty("messageOpen", num(r, "open"));
            c.addProperty("messageCharge", num(r, "charge"));
            c.addProperty("messageFree", num(r, "freeNum"));
            c.addProperty("messageFee", num(r, "fee"));
            return self(uid);
        });
        ep.put("doctor/settings/clinic-plus", (uid, r) -> {
            JsonObject c = consult(uid);
            JsonArray times = new JsonArray();
            if (r.has("times")) {
                for (JsonElement e : r.getAsJsonArray("times")) {
                    JsonObject t = e.getAsJsonObject();
                    if (num(t, "morningType") != 0 || num(t, "afternoonType") != 0) {
                        times.add(t);
                    }
                }
            }
            c.addProperty("clinicPlusOpen", num(r, "open"));
            c.addProperty("clinicPlusCommonFee", num(r, "commonFee"));
            c.addProperty("clinicPlusExpertFee", num(r, "expertFee"));
            c.addProperty("clinicOpenTimes", times.toString());
            return self(uid);
        });
        ep.put("doctor/tel-slots", (uid, r) -> list(slotDays(uid, true)));
        ep.put("doctor/tel-slots/set", (uid, r) -> {
            JsonArray slots = consult(uid).getAsJsonArray("slots");
            JsonObject slot = obj("weekType", num(r, "weekType"), "week", need(r, "week"), "dateType", num(r, "dateType"),
                    "beginTime", need(r, "beginTime"), "endTime", need(r, "endTime"));
            if (!WEEK.contains(str(slot, "week"))) {
                throw new ApiError("400", "星期不正确");
            }
            if (num(r, "type") == 1) {
                if (!slots.contains(slot)) {
                    slots.add(slot);
                }
            } else {
                if (bookings(uid, slot).size() > 0) {
                    throw new ApiError("4001", "该时段已有预约，不能删除");
                }
                slots.remove(slot);
            }
            return self(uid);
        });
        ep.put("doctor/tel-slots/bookings", (uid, r) -> {
            LocalDate day = LocalDate.parse(need(r, "date"));
            long d = ChronoUnit.DAYS.between(monday(), day);
            return list(bookings(uid, obj("weekType", d / 7 + 1, "week", WEEK.get(day.getDayOfWeek().getValue() - 1),
                    "beginTime", need(r, "beginTime"))));
        });
        // ---- consultations ----
        ep.put("doctor/consult-patients", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("cases", "doctorId", uid)) {
                JsonObject p = seedById("patients", "userId", str(e.getAsJsonObject(), "patientId"));
                JsonObject row = obj("userId", str(p, "userId"), "owerId", uid, "name", str(p, "realName"),
                        "avatar", str(p, "avatar"));
                if (!out.contains(row)) {
                    out.add(row);
                }
            }
            return list(out);
        });
        ep.put("doctor/patient-cases", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("cases", "patientId", need(r, "userId"))) {
                JsonObject c = e.getAsJsonObject();
                if (uid.equals(str(c, "doctorId")) && num(c, "caseStatus") != 0 && num(c, "caseStatus") != 2) {
                    out.add(caseRows(c, uid));
                }
            }
            return list(out);
        });
        ep.put("cases/detail", (uid, r) -> caseRows(caseOf(uid, need(r, "consultId")), uid));
        ep.put("consults/accept", (uid, r) -> setStatus(uid, r, 1));
        ep.put("consults/dispose", (uid, r) -> {
            int type = num(r, "type");
            if (type < 2 || type > 4) {
                throw new ApiError("400", "处理类型不正确");
            }
            if (type == 3 && !related(uid, need(r, "info"))) {
                throw new ApiError("2002", "只能转诊给好友医生");
            }
            JsonObject out = setStatus(uid, r, type);
            seedById("cases", "consultId", str(r, "consultId")).addProperty("info", str(r, "info"));
            return out;
        });
        ep.put("consults/reply", (uid, r) -> {
            JsonObject c = caseOf(uid, need(r, "consultId"));
            if (num(c, "caseStatus") != 1) {
                throw new ApiError("2001", "该咨询当前状态不能回复");
            }
            for (String a : new String[]{"answerOne", "answerTwo", "answerThree"}) {
                c.addProperty(a, str(r, a));
            }
            c.addProperty("caseStatus", 5);
            return caseRows(c, uid);
        });
        ep.put("consults/clinic-plus/finish", (uid, r) -> {
            JsonObject c = caseOf(uid, need(r, "consultId"));
            if (c.has("finish")) {
                throw new ApiError("2003", "已处理");
            }
            c.addProperty("finish", num(r, "type"));
            return caseRows(c, uid);
        });
        // ---- patients, income, ratings ----
        ep.put("patients/health-record", (uid, r) -> {
            String pid = need(r, "userId");
            JsonObject h = seedById("healthArchives", "userId", pid).deepCopy();
            h.addProperty("owerId", uid);
            h.addProperty("relationType", related(uid, pid) ? 3 : 0);
            return obj("healthArchive", h);
        });
        ep.put("doctor/patients/income-rank", (uid, r) -> {
            JsonObject sums = new JsonObject();
            for (JsonElement e : filter("income", "doctorId", uid)) {
                JsonObject i = e.getAsJsonObject();
                String pid = str(i, "patientId");
                if (!sums.has(pid)) {
                    JsonObject p = seedById("patients", "userId", pid);
                    sums.add(pid, obj("uid", pid, "realName", str(p, "realName"), "head", str(p, "avatar"),
                            "consulationTimes", 0, "money", 0));
                }
                JsonObject s = sums.getAsJsonObject(pid);
                s.addProperty("consulationTimes", num(s, "consulationTimes") + 1);
                s.addProperty("money", num(s, "money") + num(i, "price"));
            }
            JsonArray out = new JsonArray();
            sums.entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                    .sorted((a, b) -> num(b, "money") - num(a, "money")).forEach(out::add);
            return list(out);
        });
        ep.put("doctor/patients/consults", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("income", "patientId", need(r, "userId"))) {
                JsonObject i = e.getAsJsonObject();
                if (uid.equals(str(i, "doctorId"))) {
                    out.add(obj("consulationType", num(i, "consulationType"), "time", str(i, "time"),
                            "price", num(i, "price"), "satisfyType", num(i, "satisfyType")));
                }
            }
            return list(out);
        });
        ep.put("doctor/satisfaction", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("ratings", "doctorId", uid)) {
                JsonObject i = e.getAsJsonObject();
                if (num(i, "type") == num(r, "type")) {
                    JsonObject p = seedById("patients", "userId", str(i, "patientId"));
                    out.add(obj("head", str(p, "avatar"), "name", str(p, "realName"),
                            "consulationType", num(i, "consulationType"), "time", str(i, "time")));
                }
            }
            return list(out);
        });
        ep.put("doctor/income/months", (uid, r) -> {
            JsonObject months = new JsonObject();
            for (JsonElement e : filter("income", "doctorId", uid)) {
                JsonObject i = e.getAsJsonObject();
                String month = str(i, "time").substring(0, 7);
                if (!months.has(month)) {
                    months.add(month, obj("month", month, "patientCount", 0, "caseCount", 0, "income", 0, "p", new JsonArray()));
                }
                JsonObject m = months.getAsJsonObject(month);
                if (!m.getAsJsonArray("p").contains(i.get("patientId"))) {
                    m.getAsJsonArray("p").add(i.get("patientId"));
                }
                m.addProperty("patientCount", m.getAsJsonArray("p").size());
                m.addProperty("caseCount", num(m, "caseCount") + 1);
                m.addProperty("income", num(m, "income") + num(i, "price"));
            }
            JsonArray out = new JsonArray();
            months.entrySet().stream().sorted((a, b) -> b.getKey().compareTo(a.getKey())).forEach(e -> {
                e.getValue().getAsJsonObject().remove("p");
                out.add(e.getValue());
            });
            return list(out);
        });
        ep.put("doctor/income/month", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("income", "doctorId", uid)) {
                JsonObject i = e.getAsJsonObject();
                if (str(i, "time").startsWith(need(r, "month"))) {
                    JsonObject p = seedById("patients", "userId", str(i, "patientId"));
                    out.add(obj("patientHead", str(p, "avatar"), "patientName", str(p, "realName"),
                            "consulationType", num(i, "consulationType"), "price", num(i, "price")));
                }
            }
            return list(out);
        });
        // ---- relations ----
        ep.put("relations/list", (uid, r) -> {
            doctor(uid);
            boolean doc = "doctor".equals(str(r, "kind"));
            JsonArray rel = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonElement e : relations) {
                JsonObject x = e.getAsJsonObject();
                if (num(x, "type") == (doc ? 1 : 3) && (uid.equals(str(x, "a")) || uid.equals(str(x, "b")))) {
                    String other = uid.equals(str(x, "a")) ? str(x, "b") : str(x, "a");
                    rel.add(obj("userId", other, "owerId", uid, "groupType", doc ? 1 : 2));
                    JsonObject u = doc ? doctorRow(other, uid) : seedById("patients", "userId", other).deepCopy();
                    u.addProperty("owerId", uid);
                    users.add(u);
                }
            }
            return obj("relations", rel, "users", users);
        });
        ep.put("relations/apply", (uid, r) -> {
            String target = need(r, "targetId").trim();
            if (num(doctor(uid), "approved") == 0) {
                throw new ApiError("5001", "请先完成医生认证");
            }
            if (!doctors.has(target) || num(doctor(target), "approved") == 0 || target.equals(uid)) {
                throw new ApiError("5002", "该医生不存在或未认证");
            }
            if (related(uid, target)) {
                throw new ApiError("5003", "已经是好友");
            }
            String applyId = "a" + nextId++;
            JsonObject apply = obj("applyId", applyId, "from", uid, "to", target, "msg", "请求加为好友!");
            applies.add(apply);
            tell(apply);
            return obj("applyId", applyId);
        });
        ep.put("relations/reply", (uid, r) -> {
            String from = need(r, "targetId");
            JsonArray found = new JsonArray();
            for (JsonElement e : applies) {
                JsonObject a = e.getAsJsonObject();
                if (from.equals(str(a, "from")) && uid.equals(str(a, "to"))) {
                    found.add(a);
                }
            }
            if (found.size() == 0) {
                throw new ApiError("5004", "没有待处理的申请");
            }
            for (JsonElement a : found) {
                applies.remove(a);
            }
            if (num(r, "addType") == 1) {
                relations.add(obj("a", uid, "b", from, "type", num(r, "relationType") == 3 ? 3 : 1));
                if (num(r, "relationType") != 3 && doctors.has(from)) {
                    command(uid, from, "1112", "name", str(doctor(uid), "realName"), "msg", "已同意您的申请");
                }
            }
            return null;
        });
        ep.put("relations/delete", (uid, r) -> {
            JsonObject x = relation(uid, need(r, "targetId"));
            if (x == null) {
                throw new ApiError("5005", "不是好友关系");
            }
            relations.remove(x);
            return null;
        });
        // ---- groups ----
        ep.put("groups/list", (uid, r) -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : groups.entrySet()) {
                if (e.getValue().getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
                    out.add(groupRows(uid, e.getValue().getAsJsonObject()).get("group"));
                }
            }
            return list(out);
        });
        ep.put("groups/detail", (uid, r) -> groupRows(uid, group(uid, need(r, "groupId"))));
        ep.put("groups/create", (uid, r) -> {
            doctor(uid);
            String id = "g" + (100 + nextId++);
            JsonArray members = new JsonArray();
            members.add(uid);
            groups.add(id, obj("groupId", id, "owner", uid, "name", need(r, "name"), "intro", str(r, "intro"),
                    "members", members));
            addMembers(uid, groups.getAsJsonObject(id), r);
            chatMembers(groups.getAsJsonObject(id));
            return groupRows(uid, groups.getAsJsonObject(id));
        });
        ep.put("groups/add-members", (uid, r) -> {
            JsonObject g = group(uid, need(r, "groupId"));
            addMembers(uid, g, r);
            chatMembers(g);
            return groupRows(uid, g);
        });
        ep.put("groups/update", (uid, r) -> {
            JsonObject g = group(uid, need(r, "groupId"));
            if (!uid.equals(str(g, "owner"))) {
                throw new ApiError("6001", "只有群主可以修改");
            }
            for (String k : new String[]{"name", "intro"}) {
                if (r.has(k)) {
                    g.add(k, r.get(k));
                    tellMembers(uid, g, ImAction.GROUP_CHANGE_NOTIFY.getValue(), "updateType", "name".equals(k) ? "1" : "2",
                            "info", str(r, k));
                }
            }
            return groupRows(uid, g);
        });
        ep.put("groups/exit", (uid, r) -> {
            JsonObject g = group(uid, need(r, "groupId"));
            if (uid.equals(str(g, "owner"))) {
                groups.remove(str(g, "groupId"));
                tellMembers(uid, g, ImGroupNotify.GROUP_NOTIFY_DESTROY.getValue());
            } else {
                g.getAsJsonArray("members").remove(new JsonPrimitive(uid));
            }
            chatMembers(g);
            return null;
        });
        // ---- dictionaries ----
        ep.put("dict", (uid, r) -> {
            int type = num(r, "type");
            String n = String.valueOf(num(r, "number"));
            return list(type == 1 ? seed.getAsJsonArray("provinces") : type == 2 ? filter("hospitals", "city", n)
                    : filter("departments", "pCode", type == 3 ? "0" : n));
        });
        ep.put("dict/entities", (uid, r) -> list(seed.getAsJsonArray("entities")));
    }

    /** Hands the group's members, none once it is dissolved, to the chat (its stand-in runs in this process). */
    private void chatMembers(JsonObject g) {
        List<String> ids = new ArrayList<>();
        for (JsonElement m : groups.has(str(g, "groupId")) ? g.getAsJsonArray("members") : new JsonArray()) {
            ids.add(m.getAsString());
        }
        EMChatManager.getInstance().setGroupMembers(str(g, "groupId"), ids);
    }

    /** Adds the request's members that the group lacks, and tells each that it is in the group. */
    private static void addMembers(String uid, JsonObject g, JsonObject req) {
        if (req.has("members")) {
            for (JsonElement m : req.getAsJsonArray("members")) {
                if (!g.getAsJsonArray("members").contains(m)) {
                    g.getAsJsonArray("members").add(m);
                    command(uid, m.getAsString(), ImGroupNotify.GROUP_NOTIFY_INVITE.getValue(), "groupId", str(g, "groupId"));
                }
            }
        }
    }
}
