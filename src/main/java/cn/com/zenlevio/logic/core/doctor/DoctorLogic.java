/*
 * Each public do-method turns an incoming Intent into a backend request and returns a reply Intent
 * to its caller. The request body is built from extras by body() and sent by call() through post()
 * as a JSON POST, and every reply carries the business code and message under CODE and MSG. Only
 * when the code is "0" does the method's OnData callback run, writing returned rows into local
 * tables through replace() or copying values into the reply. Local rows are keyed with the
 * logged-in user from self() as owner, so each account's data stays apart.
 */
package cn.com.zenlevio.logic.core.doctor;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.bean.ConsultBack;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.GroupMember;
import cn.com.zenlevio.common.store.bean.HealthArchive;
import cn.com.zenlevio.common.store.bean.Hospital;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.store.bean.Province;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.CostOrIncomeInfo;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.PatientConsulationInfo;

/**
 * Doctor actions: each one posts JSON to the backend, stores what the screens show and replies.
 */
public class DoctorLogic {

    /**
     * Reply extra keys: CODE holds the backend's code as a string, "0" meaning success; MSG holds
     * its message, which may be null.
     */
    public static final String CODE = "business_status_code";
    public static final String MSG = "business_status_msg";

    /**
     * Runs only for a successful reply; data is never null, and whatever it puts on reply reaches
     * the caller.
     */
    protected interface OnData {
        void apply(JsonObject data, Intent reply);
    }

    protected final Context context;
    /**
     * One Gson shared by this instance for request bodies, replies and bean conversions.
     */
    protected final Gson gson = new Gson();

    public DoctorLogic(Context context) {
        this.context = context;
    }

    // ---- shared helpers ----

    /** Request body from extras: pairs of (json key, extra key); absent or null extras are left out. */
    protected JsonObject body(Intent in, String... pairs) {
        JsonObject o = new JsonObject();
        Bundle b = in.getExtras();
        // Pairs are walked two at a time: pairs[i] names the JSON field and pairs[i + 1] the extra
        // it is read from.
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = b == null ? null : b.get(pairs[i + 1]);
            // Text extras go in as JSON strings; any other value, such as an int 3 or a list of
            // beans, is converted by Gson into 3 or a JSON array.
            if (v instanceof CharSequence) {
                o.addProperty(pairs[i], v.toString());
            } else if (v != null) {
                o.add(pairs[i], gson.toJsonTree(v));
            }
        }
        return o;
    }

    protected Intent call(String path, JsonObject body, OnData onData) {
        // post() folds every network or parse failure into a code "-1" object, so this step never
        // throws for them.
        JsonObject res = post(path, body);
        Intent reply = new Intent();
        // A missing or null code counts as "-1". A numeric code works too: {"code":0} reads as "0"
        // through getAsString, so it passes the success check below.
        String code = res.has("code") && !res.get("code").isJsonNull() ? res.get("code").getAsString() : "-1";
        reply.putExtra(CODE, code);
        reply.putExtra(MSG, text(res, "msg"));
        if ("0".equals(code) && onData != null) {
            JsonElement data = res.get("data");
            // A missing or non-object data becomes an empty object, so callbacks can use has() and
            // get() without a null check.
            onData.apply(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject(), reply);
        }
        return reply;
    }

    private JsonObject post(String path, JsonObject body) {
        HttpURLConnection c = null;
        try {
            // The base URL is the stored server_url preference, falling back to the built-in
            // resource, with "/api/" and the path appended; path "groups/list" becomes
            // <base>/api/groups/list.
            c = (HttpURLConnection) new URL(PreferenceUtils.getString("server_url",
                    context.getString(R.string.server_url)) + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The logged-in user id goes in a header only when there is one, so requests before
            // login are sent without it.
            String uid = UserUtils.getUserId();
            if (uid != null && !uid.isEmpty()) {
                c.setRequestProperty("X-User-Id", uid);
            }
            // try-with-resources closes the body stream before the response code is read.
            try (OutputStream out = c.getOutputStream()) {
                out.write(gson.toJson(body).getBytes("UTF-8"));
            }
            // Codes of 400 and above are read from the error stream, so the backend's JSON error
            // body still yields its code and message.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // A body that is not a JSON object makes the parse or getAsJsonObject throw a
            // RuntimeException, which the catch below turns into the same "-1" reply as a network
            // error.
            return JsonParser.parseString(new String(readAll(in), "UTF-8")).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("code", "-1");
            err.addProperty("msg", "网络异常，请稍后重试");
            return err;
        } finally {
            // The connection is released whether the request worked or not.
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream; a null stream, which getErrorStream can return, yields an
     * empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Null both for an absent key and for a JSON null; other values come back in string form, so a
     * number 5 gives "5".
     */
    protected static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The logged-in user's id, used as ower_id in the key of every local row.
     */
    protected String self() {
        return UserUtils.getUserId();
    }

    /**
     * Deletes the rows matching where and inserts each JSON object of rows (one object or an array), in one
     * batch, so that a screen never reads the table between the two.
     */
    protected void replace(Class<?> cls, JsonElement rows, String where, String... args) {
        DBUtils db = DBUtils.getInstance(context);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newDelete(db.getUri(cls)).withSelection(where, args).build());
        // With null or JSON-null rows only the delete runs, which empties the matching rows.
        if (rows != null && !rows.isJsonNull()) {
            for (JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : single(rows)) {
                // Each JSON row becomes a bean through Gson and then content values through
                // DBUtils, so the JSON field names must match the bean's fields.
                ops.add(ContentProviderOperation.newInsert(db.getUri(cls)).withValues(db.toValues(gson.fromJson(row, cls))).build());
            }
        }
        try {
            context.getContentResolver().applyBatch(db.getAuthority(), ops);
        } catch (RemoteException | OperationApplicationException e) {
            // Batch failures surface as an unchecked IllegalStateException; call() does not catch
            // it, so it reaches whoever called the do-method.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plain delete outside a batch, used where nothing is inserted afterwards.
     */
    private void delete(Class<?> cls, String where, String... args) {
        context.getContentResolver().delete(DBUtils.getInstance(context).getUri(cls), where, args);
    }

    /**
     * Wraps one object so replace can loop over single rows and arrays alike.
     */
    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Puts data.list as an ArrayList of beans under EXTRA_LIST_OBJECT. */
    protected void putList(Intent reply, JsonObject data, Class<?> cls) {
        // An absent list yields an empty ArrayList, so every successful reply carries the extra.
        JsonElement list = data.has("list") ? data.get("list") : new JsonArray();
        ArrayList<?> beans = gson.fromJson(list, TypeToken.getParameterized(ArrayList.class, cls).getType());
        // The cast holds because Gson builds an ArrayList, which is Serializable.
        reply.putExtra(ExtraKeys.EXTRA_LIST_OBJECT, (Serializable) beans);
    }

    /** Replaces the rows of the doctor (and its consult settings) that data carries, keyed by user and owner. */
    protected void storeDoctor(JsonObject data) {
        // Both parts are optional and handled independently; a reply with neither changes nothing.
        if (data.has("doctor")) {
            JsonObject d = data.getAsJsonObject("doctor");
            replace(DoctorUser.class, d, "user_id=? AND ower_id=?", text(d, "userId"), text(d, "owerId"));
            // The approved flag is copied to preferences only when the returned doctor is the
            // logged-in user, so viewing another doctor leaves it untouched.
            if (text(d, "userId").equals(self()) && d.has("approved")) {
                UserUtils.setPreference(context, "approved", d.get("approved").getAsString());
            }
        }
        if (data.has("consult")) {
            JsonObject c = data.getAsJsonObject("consult");
            replace(ConsultBack.class, c, "user_id=? AND ower_id=?", text(c, "userId"), text(c, "owerId"));
        }
    }

    protected Intent storeDoctorCall(String path, JsonObject body) {
        // For actions whose reply is the updated doctor profile and consult settings; nothing is
        // added to the reply.
        return call(path, body, (data, reply) -> storeDoctor(data));
    }

    protected void storeCase(JsonObject data) {
        // All three tables are keyed by the reply's consultId and the logged-in user; a part the
        // reply leaves out keeps its old rows.
        String consultId = text(data, "consultId");
        if (data.has("caseHistory")) {
            replace(CaseHistory.class, data.get("caseHistory"), "consult_id=? AND ower_id=?", consultId, self());
        }
        if (data.has("liverCase")) {
            replace(LiverCaseHistory.class, data.get("liverCase"), "consult_id=? AND ower_id=?", consultId, self());
        }
        if (data.has("deputy")) {
            replace(CaseDeputy.class, data.get("deputy"), "consult_id=? AND ower_id=?", consultId, self());
        }
    }

    protected Intent caseCall(String path, JsonObject body) {
        return call(path, body, (data, reply) -> storeCase(data));
    }

    /** Relation rows of one group type, with the doctor or patient row of each contact. */
    protected Intent relations(String kind, int groupType) {
        JsonObject req = new JsonObject();
        req.addProperty("kind", kind);
        return call("relations/list", req, (data, reply) -> {
            // Only this owner's relations of the given group type are replaced, so the doctor and
            // patient lists refresh independently.
            replace(ContactRelation.class, data.get("relations"), "ower_id=? AND group_type=?",
                    self(), String.valueOf(groupType));
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                // Group type 1 stores each contact as a DoctorUser row and any other type as a
                // PatientUser row; doFriendListDoctor passes 1 and doGetDPRelationList 2.
                replace(groupType == 1 ? DoctorUser.class : PatientUser.class, u, "user_id=? AND ower_id=?",
                        text(u, "userId"), self());
            }
        });
    }

    protected Intent groupCall(String path, JsonObject body) {
        // Shared by the group detail, create, add-member and update actions, which all answer with
        // the group and sometimes its members.
        return call(path, body, (data, reply) -> {
            if (data.has("group")) {
                JsonObject g = data.getAsJsonObject("group");
                String groupId = text(g, "groupId");
                replace(Group.class, g, "group_id=? AND ower_id=?", groupId, self());
                // Members are replaced only when the reply lists them, so an update that returns
                // just the group keeps the stored member rows.
                if (data.has("members")) {
                    replace(GroupMember.class, data.get("members"), "group_id=? AND ower_id=?", groupId, self());
                }
                // The group id and name reach the caller, so a screen can open a group that was
                // just created.
                reply.putExtra(ExtraKeys.EXTRA_ID, groupId);
                reply.putExtra(ExtraKeys.EXTRA_CLUSTER_NAME, text(g, "name"));
            }
        });
    }

    // ---- account ----

    public Intent doGetCode(Intent in) {
        // No callback: the reply carries only the code and message.
        return call("auth/sms-code", body(in, "mobile", ExtraKeys.EXTRA_MOBILE, "type", ExtraKeys.EXTRA_TYPE), null);
    }

    public Intent doUpDataApp(Intent in) {
        JsonObject req = new JsonObject();
        try {
            // The installed version code is sent; if the package lookup fails, 0 is sent instead.
            req.addProperty("versionCode", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            req.addProperty("versionCode", 0);
        }
        return call("app/version", req, (data, reply) -> {
            reply.putExtra(ExtraKeys.EXTRA_TYPE, data.get("type").getAsInt());
            reply.putExtra(ExtraKeys.EXTRA_CONTENT, text(data, "content"));
        });
    }

    public Intent doGetServiceTel(Intent in) {
        return call("service/tel", body(in, "type", ExtraKeys.EXTRA_TYPE),
                (data, reply) -> reply.putExtra(ExtraKeys.EXTRA_MOBILE, text(data, "mobile")));
    }

    public Intent doUploadUserImage(Intent in) {
        JsonObject req = body(in, "type", ExtraKeys.EXTRA_TYPE);
        // The file is read whole and sent base64-encoded without line breaks in the JSON body,
        // next to its file name.
        File file = new File(String.valueOf(in.getStringExtra(ExtraKeys.EXTRA_UPLOAD_FILE_PATH)));
        try (InputStream is = new FileInputStream(file)) {
            req.addProperty("name", file.getName());
            req.addProperty("file", Base64.encodeToString(readAll(is), Base64.NO_WRAP));
        } catch (IOException e) {
            Intent reply = new Intent();
            reply.putExtra(CODE, "-2");
            reply.putExtra(MSG, "图片读取失败");
            return reply;
        }
        return call("files/upload", req, (data, reply) -> {
            // The reply may carry an updated doctor row; its path value goes to the caller as the
            // uploaded image's location.
            storeDoctor(data);
            reply.putExtra(ExtraKeys.EXTRA_CASE_IMAGE, text(data, "path"));
        });
    }

    // ---- doctor profile ----

    public Intent doQueryDoctorBackGround(Intent in) {
        return storeDoctorCall("doctor/background", body(in, "userId", ExtraKeys.EXTRA_USER_ID));
    }

    // ---- cases and patients ----

    public Intent doLookCaseHistory(Intent in) {
        return caseCall("cases/detail", body(in, "consultId", ExtraKeys.EXTRA_CONSULT_NUMBER));
    }

    public Intent doReplyAddNumber(Intent in) {
        return caseCall("consults/clinic-plus/finish", body(in, "consultId", ExtraKeys.EXTRA_CONSULT_NUMBER,
                "type", ExtraKeys.EXTRA_TYPE));
    }

    public Intent doLookHealthRecord(Intent in) {
        // Health archive rows are keyed by the user id taken from the extras, not by any id in the
        // reply.
        return call("patients/health-record", body(in, "userId", ExtraKeys.EXTRA_USER_ID), (data, reply) ->
                replace(HealthArchive.class, data.get("healthArchive"), "user_id=? AND ower_id=?",
                        in.getStringExtra(ExtraKeys.EXTRA_USER_ID), self()));
    }

    public Intent doConsumerIncomeRank(Intent in) {
        return call("doctor/patients/income-rank", new JsonObject(),
                (data, reply) -> putList(reply, data, CostOrIncomeInfo.class));
    }

    public Intent doQueryPatientAdvisoryList(Intent in) {
        return call("doctor/patients/consults", body(in, "userId", ExtraKeys.EXTRA_USER_ID),
                (data, reply) -> putList(reply, data, PatientConsulationInfo.class));
    }

    // ---- relations ----

    public Intent doFriendListDoctor(Intent in) {
        return relations("doctor", 1);
    }

    public Intent doGetDPRelationList(Intent in) {
        return relations("patient", 2);
    }

    public Intent doAddRelation(Intent in) {
        return call("relations/apply", body(in, "targetId", ExtraKeys.EXTRA_USER_ID),
                (data, reply) -> reply.putExtra(ExtraKeys.EXTRA_APPLY_ID, text(data, "applyId")));
    }

    public Intent doReplyFriends(Intent in) {
        return call("relations/reply", body(in, "targetId", ExtraKeys.EXTRA_USER_ID, "addType", ExtraKeys.EXTRA_ADD_TYPE,
                "relationType", ExtraKeys.EXTRA_RELATION_TYPE), null);
    }

    public Intent doDeleteDPRelation(Intent in) {
        // Only the local relation rows of that contact and owner are removed, after the backend
        // accepts the deletion.
        return call("relations/delete", body(in, "targetId", ExtraKeys.EXTRA_USER_ID),
                (data, reply) -> delete(ContactRelation.class, "user_id=? AND ower_id=?",
                        in.getStringExtra(ExtraKeys.EXTRA_USER_ID), self()));
    }

    // ---- groups ----

    public Intent doGetGroupList(Intent in) {
        // Replaces every group row of this owner with the returned list; member rows are left as
        // they are.
        return call("groups/list", new JsonObject(),
                (data, reply) -> replace(Group.class, data.get("list"), "ower_id=?", self()));
    }

    public Intent doGetGroupDetails(Intent in) {
        return groupCall("groups/detail", body(in, "groupId", ExtraKeys.EXTRA_CLUSTER_ID));
    }

    public Intent doCreateGroup(Intent in) {
        return groupCall("groups/create", body(in, "name", ExtraKeys.EXTRA_CLUSTER_NAME,
                "intro", ExtraKeys.EXTRA_CLUSTER_INTRO, "members", ExtraKeys.EXTRA_LIST_OBJECT));
    }

    public Intent doAddGroupMembers(Intent in) {
        return groupCall("groups/add-members", body(in, "groupId", ExtraKeys.EXTRA_CLUSTER_ID,
                "members", ExtraKeys.EXTRA_LIST_OBJECT));
    }

    public Intent doChangeGroupName(Intent in) {
        return groupCall("groups/update", body(in, "groupId", ExtraKeys.EXTRA_CLUSTER_ID,
                "name", ExtraKeys.EXTRA_CLUSTER_NAME));
    }

    public Intent doChangeGroupIntro(Intent in) {
        return groupCall("groups/update", body(in, "groupId", ExtraKeys.EXTRA_CLUSTER_ID,
                "intro", ExtraKeys.EXTRA_CLUSTER_INTRO));
    }

    public Intent doExitGroup(Intent in) {
        // Once the backend confirms the exit, the local group and member rows are removed through
        // doDeleteGroup, whose reply is dropped.
        return call("groups/exit", body(in, "groupId", ExtraKeys.EXTRA_CLUSTER_ID), (data, reply) -> doDeleteGroup(in));
    }

    /** The group is gone already (the chat receiver tells so): only its local rows go. */
    public Intent doDeleteGroup(Intent in) {
        // Sends no request and always answers code "0", with no MSG.
        String[] args = {in.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID), self()};
        delete(Group.class, "group_id=? AND ower_id=?", args);
        delete(GroupMember.class, "group_id=? AND ower_id=?", args);
        return new Intent().putExtra(CODE, "0");
    }

    // ---- dictionaries ----

    public Intent doGetDataDictionary(Intent in) {
        // The defaults type 1 and number 0 serve only the local branch below, since body() leaves
        // absent extras out of the request.
        int type = in.getIntExtra(ExtraKeys.EXTRA_TYPE, 1);
        String number = String.valueOf(in.getIntExtra(ExtraKeys.EXTRA_NUMBER, 0));
        return call("dict", body(in, "type", ExtraKeys.EXTRA_TYPE, "number", ExtraKeys.EXTRA_NUMBER), (data, reply) -> {
            JsonElement list = data.get("list");
            // Type 1 replaces all provinces, type 2 the hospitals of city number, type 3 the
            // top-level departments (pCode "0") and any other type the departments under number;
            // type 4 with number 12 replaces rows whose pCode is "12".
            if (type == 1) {
                replace(Province.class, list, null);
            } else if (type == 2) {
                replace(Hospital.class, list, "city=?", number);
            } else {
                replace(Department.class, list, "pCode=?", type == 3 ? "0" : number);
            }
        });
    }

    public Intent doGetEntityList(Intent in) {
        // Replaces the top-level department rows, the same rows doGetDataDictionary refreshes for
        // type 3.
        return call("dict/entities", new JsonObject(),
                (data, reply) -> replace(Department.class, data.get("list"), "pCode=?", "0"));
    }
}
