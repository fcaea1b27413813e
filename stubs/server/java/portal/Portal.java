/*
 * Stands in for the portal server's logic and database: one handler per method the app calls,
 * each computing its reply from the seed data (stubs/server/data.json, kept in memory as JSON) and
 * the request. What the app posts (progress, answers, ratings, feedback, profile...) changes the
 * data for the rest of the run. Field names are the app's (Gson by field name, case-sensitive).
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import portal.PortalServer.Req;

class Portal {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final File dir;
    private final JsonObject data;
    private final Map<String, Function<Req, Object>> methods = new HashMap<>();
    /** SMS codes by mobile number or account; FindPwd codes by code. */
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** PC logins made by scanning their QR code: QR text -> user. */
    final Map<String, String> pcLogins = new HashMap<>();
    private final Random random = new Random();

    Portal(File dir) throws IOException {
        this.dir = dir;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // account
        methods.put("ValidateUser", this::validateUser);
        methods.put("LoginOut", this::loginOut);
        methods.put("CheckLoginStatus", this::checkLoginStatus);
        methods.put("GetUserInfo", this::getUserInfo);
        methods.put("Register", this::register);
        methods.put("GetGradeList", r -> ok(null, obj("GroupInfoList", all("grades"))));
        methods.put("GetGroupList", this::getGroupList);
        methods.put("SendMsg", this::sendMsg);
        methods.put("FindPwd", this::findPwd);
        methods.put("SetUserPassword", this::setUserPassword);
        methods.put("ChangePwd", this::changePwd);
        methods.put("UpdateMobileSendCode", this::sendMsg);
        methods.put("UpdateMobile", this::updateMobile);
        methods.put("UpdateMobileAdmin", this::updateMobileAdmin);
        methods.put("UpLoadUserPhoto", this::upLoadUserPhoto);
        methods.put("ScanQRCode", this::scanQRCode);
        methods.put("SearchUser", this::searchUser);
        // courses
        methods.put("getChannelInfoList", r -> data.get("channels"));
        methods.put("getCourseInfoList", this::getCourseInfoList);
        methods.put("RecommendCourse", this::recommendCourse);
        methods.put("getUserCourseInfo", this::getUserCourseInfo);
        methods.put("UpdateUserCourse", this::updateUserCourse);
        methods.put("UploadTimeNode", this::uploadTimeNode);
        methods.put("SyncUserStudyData", this::syncUserStudyData);
        methods.put("AddCourseComment", this::addCourseComment);
        methods.put("getCourseCommentList", this::getCourseCommentList);
        methods.put("GetCourseTopicList", this::getCourseTopicList);
        methods.put("KeyStudy", this::keyStudy);
        methods.put("GetLink", this::getLink);
        methods.put("GetBookInfoList", this::getBookInfoList);
        methods.put("GetBookChapterInfoList", this::getBookChapterInfoList);
        // exams and records
        methods.put("GetExam", this::getExam);
        methods.put("UpdateUserExam", this::updateUserExam);
        methods.put("GetExamList", this::getExamList);
        methods.put("GetHistorySummary", this::getHistorySummary);
        methods.put("GetHistoryScore", this::getHistoryScore);
        methods.put("getRankInfoList", this::getRankInfoList);
        // topic classes
        methods.put("GetTopicList", this::getTopicList);
        methods.put("GetTopicDetail", this::getTopicDetail);
        methods.put("GetTrainingClass", this::getTrainingClass);
        // articles, notices, messages, help, discussions
        methods.put("getArticleInfoList", this::getArticleInfoList);
        methods.put("getArticleChannelInfoList", r -> obj("ChannelInfoList", all("articleChannels")));
        methods.put("GetHelpList", r -> obj("articleInfoList", pageOf(list("help"), r)));
        methods.put("getNoticeInfoList", this::getNoticeInfoList);
        methods.put("GetNoticeInfoContent", this::noticePage);
        methods.put("PushMessageList", r -> pageOf(sorted(list("messages"), "CreateTime"), r));
        methods.put("DiscussList", this::discussList);
        methods.put("AddDiscuss", this::addDiscuss);
        // feedback
        methods.put("CommentType", r -> obj("CommentTypeList", all("commentTypes")));
        methods.put("AddComment", this::addComment);
        methods.put("AdviseList", this::adviseList);
        methods.put("AdviseUnReplyCount", this::adviseUnReplyCount);
        methods.put("AdviseReply", this::adviseReply);
        methods.put("AdviseReplyAdd", this::adviseReplyAdd);
        methods.put("AdviseReplyEdit", this::adviseReplyEdit);
        methods.put("AdviseReplyDelete", this::adviseReplyDelete);
    }

    Object call(Req r) {
        Function<Req, Object> m = methods.get(r.get("method"));
        return m == null ? fail(0, "未知的方法: " + r.get("method")) : m.apply(r);
    }

    // ---------------------------------------------------------------- JSON and data helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject ok(String message, Object data) {
        return obj("Type", 1, "Message", message == null ? "成功" : message, "Data", data);
    }

    static JsonObject fail(int type, String message) {
        return obj("Type", type, "Message", message, "Data", "");
    }

    static JsonObject relogin() {
        return obj("Type", 401, "Message", "登录已失效，请重新登录", "Data", "", "result", "0");
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String f1(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonArray all(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) {
            if (s(o, key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> in, Predicate<JsonObject> p) {
        return in.stream().filter(p).collect(Collectors.toList());
    }

    static List<JsonObject> sorted(List<JsonObject> in, String dateKey) {
        List<JsonObject> out = new ArrayList<>(in);
        out.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).reversed());
        return out;
    }

    /** One page of a list: Page/page (from 1) and PageCount/pageCount/Rows/TotalCount (default 10). */
    static JsonArray pageOf(List<JsonObject> in, Req r) {
        int page = Math.max(1, r.num("Page", 1));
        int size = r.num("PageCount", r.num("Rows", r.num("TotalCount", 10)));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(in.size(), page * size); i++) {
            out.add(in.get(i));
        }
        return out;
    }

    static boolean contains(String text, String keyword) {
        return keyword.isEmpty() || text.contains(keyword);
    }

    String abs(Req r, String path) {
        return path.startsWith("/") ? r.base + path : path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String urlenc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            return v;
        }
    }

    int nextId(String name, String key) {
        int max = 0;
        for (JsonObject o : list(name)) {
            max = Math.max(max, (int) d(s(o, key)));
        }
        return max + 1;
    }

    String newCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        System.out.println("[portal] SMS to " + to + ": " + code);
        return code;
    }

    // ---------------------------------------------------------------- users and credits

    JsonObject user(String id) {
        return id == null || id.isEmpty() ? null : find("users", "UserId", id);
    }

    /** The user a call names (plain or encrypted, under the given names), else the session's. */
    JsonObject user(Req r, String... keys) {
        for (String k : keys) {
            if (!r.get(k).isEmpty()) {
                return user(r.dec(k));
            }
        }
        return user(r.sessionUser());
    }

    boolean isAdmin(JsonObject u) {
        return u != null && "0".equals(s(u, "UserType"));
    }

    JsonObject enrolment(JsonObject u, String courseNo) {
        for (JsonObject e : list("enrolments")) {
            if (s(e, "UserId").equalsIgnoreCase(s(u, "UserId")) && s(e, "CourseNumber").equals(courseNo)) {
                return e;
            }
        }
        return null;
    }

    JsonObject enrol(JsonObject u, JsonObject c) {
        JsonObject e = enrolment(u, s(c, "CourseNumber"));
        if (e == null) {
            e = obj("UserId", s(u, "UserId"), "CourseNumber", s(c, "CourseNumber"), "SelectDate", now());
            all("enrolments").add(e);
        }
        return e;
    }

    List<JsonObject> enrolments(JsonObject u) {
        return where(list("enrolments"), e -> s(e, "UserId").equalsIgnoreCase(s(u, "UserId")));
    }

    JsonObject nodeState(JsonObject e, String nodeId) {
        JsonObject nodes = e.has("Nodes") ? e.getAsJsonObject("Nodes") : new JsonObject();
        e.add("Nodes", nodes);
        if (!nodes.has(nodeId)) {
            nodes.add(nodeId, obj("Status", "none", "Time", ""));
        }
        return nodes.getAsJsonObject(nodeId);
    }

    /** Progress 0-100: watched seconds over the duration, or completed nodes over all nodes. */
    double progress(JsonObject c, JsonObject e) {
        if (e == null) {
            return 0;
        }
        if (c.has("nodeList")) {
            JsonArray nodes = c.getAsJsonArray("nodeList");
            int done = 0;
            for (JsonElement n : nodes) {
                done += "C".equalsIgnoreCase(s(nodeState(e, s(n.getAsJsonObject(), "NodeID")), "Status")) ? 1 : 0;
            }
            return nodes.size() == 0 ? 0 : 100.0 * done / nodes.size();
        }
        double dur = d(s(c, "Duration"));
        return dur <= 0 ? 0 : Math.min(100, 100 * d(s(e, "Watched")) / dur);
    }

    void markFinished(JsonObject c, JsonObject e) {
        if (progress(c, e) >= 100 && s(e, "FinishDate").isEmpty()) {
            e.addProperty("FinishDate", now());
        }
    }

    JsonObject examRecord(JsonObject u, String examId) {
        for (JsonObject x : list("examRecords")) {
            if (s(x, "UserId").equalsIgnoreCase(s(u, "UserId")) && s(x, "ExamID").equals(examId)) {
                return x;
            }
        }
        return null;
    }

    boolean examPassed(JsonObject u, String examId) {
        return "1".equals(s(examRecord(u, examId), "Passed"));
    }

    double courseCredit(JsonObject c, JsonObject e) {
        return e != null && progress(c, e) >= 100 ? d(s(c, "CourseCredit")) : 0;
    }

    double examCredit(JsonObject u, JsonObject c) {
        JsonObject x = find("exams", "ExamID", s(c, "ExamId"));
        return x != null && examPassed(u, s(x, "ExamID")) ? d(s(x, "ExamCredit")) : 0;
    }

    /** Credits gained by a user: [total, required, elective, exam, today], over the courses taken (in a year, if given). */
    double[] credits(JsonObject u, String year) {
        double[] t = new double[5];
        String today = now().substring(0, 10);
        for (JsonObject e : enrolments(u)) {
            JsonObject c = find("courses", "CourseNumber", s(e, "CourseNumber"));
            if (c == null || (year != null && !s(e, "SelectDate").startsWith(year))) {
                continue;
            }
            double cc = courseCredit(c, e);
            double ec = examCredit(u, c);
            t[0] += cc + ec;
            t["1".equals(s(c, "isbx")) ? 1 : 2] += cc + ec;
            t[3] += ec;
            if (s(e, "FinishDate").startsWith(today)) {
                t[4] += cc;
            }
        }
        return t;
    }

    List<JsonObject> rankedUsers() {
        List<JsonObject> out = new ArrayList<>(list("users"));
        out.sort(Comparator.comparing((JsonObject u) -> credits(u, null)[0]).reversed());
        return out;
    }

    String unitName(JsonObject u) {
        return s(find("units", "Id", s(u, "GroupId")), "Name");
    }

    boolean topicPassed(JsonObject u, JsonObject t) {
        for (JsonElement no : t.getAsJsonArray("courses")) {
            JsonObject c = find("courses", "CourseNumber", no.getAsString());
            if (c == null || progress(c, enrolment(u, s(c, "CourseNumber"))) < 100) {
                return false;
            }
        }
        return s(t, "ExamId").isEmpty() || examPassed(u, s(t, "ExamId"));
    }

    List<JsonObject> topicsOf(JsonObject u) {
        return where(list("topics"), t -> t.getAsJsonArray("members").toString().contains("\"" + s(u, "UserId") + "\""));
    }

    /** The user as ValidateUser and GetUserInfo give it: stored profile plus credits computed from the data. */
    JsonObject userInfo(JsonObject u, Req r) {
        JsonObject o = u.deepCopy();
        o.remove("Password");
        JsonObject set = data.getAsJsonObject("settings");
        double[] c = credits(u, null);
        double need = d(s(set, "NeedTotalCredit"));
        double needRequired = d(s(set, "NeedRequiredCredit"));
        List<JsonObject> topics = topicsOf(u);
        long passed = topics.stream().filter(t -> topicPassed(u, t)).count();
        o.addProperty("Username", s(u, "Username"));
        o.addProperty("Usergroup", unitName(u));
        o.addProperty("UserDepart", unitName(u));
        o.addProperty("TotalCredit", f1(c[0]));
        o.addProperty("TotalCreditshengji", f1(c[0]));
        o.addProperty("RequiredCreditshengji", f1(c[1]));
        o.addProperty("ElectiveCreditshengji", f1(c[2]));
        o.addProperty("AppointCreditshengji", "0.0");
        o.addProperty("ExamCredit", f1(c[3]));
        o.addProperty("TodayCredit", f1(c[4]));
        o.add("TodayCreditLimit", set.get("TodayCreditLimit"));
        o.addProperty("NeedTotaCreditshengji", f1(need));
        o.addProperty("NeedRequiredCreditshengji", f1(needRequired));
        o.addProperty("NeedAppointCreditshengji", "0.0");
        o.addProperty("UserBatch_statuscheckshengji", c[0] >= need && c[1] >= needRequired ? "通过考核" : "未通过考核");
        o.addProperty("TopicCount", String.valueOf(topics.size()));
        o.addProperty("TopicPassCount", String.valueOf(passed));
        o.addProperty("ztbcount", String.valueOf(topics.size()));
        o.addProperty("ztbpasscount", String.valueOf(passed));
        o.addProperty("ZWYCredit", "1".equals(s(u, "iszwy")) ? f1(c[1]) : "0.0");
        o.addProperty("ScoreRank", String.valueOf(rankedUsers().indexOf(u) + 1));
        o.addProperty("Learncount", String.valueOf(enrolments(u).size()));
        o.addProperty("IsShowYearReport", s(set, "IsShowYearReport"));
        o.addProperty("YearReportImg", abs(r, s(set, "YearReportImg")));
        o.addProperty("PhoneNo", s(u, "UserMobile"));
        return o;
    }

    // ---------------------------------------------------------------- account

    Object validateUser(Req r) {
        JsonObject u = user(r.get("UserID"));
        if (u == null || !s(u, "Password").equals(r.get("password"))) {
            return obj("Result", "0", "Message", "用户名或密码错误");
        }
        r.openSession(s(u, "UserId"));
        JsonObject o = userInfo(u, r);
        o.addProperty("Result", "1");
        return o;
    }

    Object loginOut(Req r) {
        PortalServer.sessions.remove(r.sid);
        return ok("退出成功", "");
    }

    Object checkLoginStatus(Req r) {
        // Online while this device's session is the user's latest login.
        String latest = null;
        for (Map.Entry<String, String> e : PortalServer.sessions.entrySet()) {
            if (e.getValue().equalsIgnoreCase(r.get("UserID"))) {
                latest = e.getKey();
            }
        }
        return obj("result", latest != null && latest.equals(r.sid) ? "1" : "0");
    }

    Object getUserInfo(Req r) {
        JsonObject u = user(r.get("UserId"));
        if (u == null || !s(u, "Password").equals(r.get("Password"))) {
            u = user(r.sessionUser());
        }
        return u == null ? relogin() : userInfo(u, r);
    }

    Object register(Req r) {
        if ("update".equalsIgnoreCase(r.get("Type"))) {
            JsonObject u = user(r, "USERID");
            if (u == null) {
                return fail(0, "用户不存在");
            }
            u.addProperty("UserMobile", r.get("UserMobile"));
            u.addProperty("UserEmail", r.get("UserEmail"));
            u.addProperty("UserSex", r.get("UserSex"));
            return ok("修改成功", "");
        }
        if (r.get("Account").isEmpty() || r.get("PassWord").isEmpty()) {
            return fail(0, "账号和密码不能为空");
        }
        if (user(r.get("Account")) != null) {
            return fail(0, "账号已存在");
        }
        // a mobile number is taken only with the code SendMsg? sent to it
        if (!r.get("Mobile").isEmpty() && !r.get("SmgCode").equals(codes.get(r.get("Mobile")))) {
            return fail(2, "验证码不正确");
        }
        all("users").add(obj("UserId", r.get("Account"), "Password", r.get("PassWord"), "Username", r.get("Name"),
                "UserType", "1", "UserMobile", r.get("Mobile"), "UserEmail", "", "UserSex", "", "UserIdCard", r.get("IdCard"),
                "GroupId", r.num("GroupId", -1), "Grade", r.num("Grade", -1), "UserPhoto", "/img/avatar.png", "iszwy", "0"));
        return ok("注册成功", "");
    }

    Object getGroupList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : where(list("units"), g -> s(g, "ParentId").equals(r.get("ParentId")))) {
            out.add(obj("Id", g.get("Id"), "Name", g.get("Name"), "UserGroupId", g.get("Id"), "UserGroupName", g.get("Name")));
        }
        return ok(null, obj("GroupInfoList", out));
    }

    /** SendMsg?{MobileNo | Account} and UpdateMobileSendCode{userid, mobileno}: a new code, kept for the check. */
    Object sendMsg(Req r) {
        // MobileNo (SendMsg?) and mobileno (UpdateMobileSendCode, enc) are one name here: names are case-insensitive
        String to = r.has("MobileNo") ? r.dec("MobileNo") : s(user(r.get("Account")), "UserId");
        if (to.isEmpty()) {
            return fail(0, r.has("Account") ? "账号不存在" : "请输入手机号");
        }
        newCode(to);
        return ok("验证码已发送", "");
    }

    Object findPwd(Req r) {
        if (r.has("SmgCode")) {
            // step 2 of the wizard: the code SendMsg?{Account} made
            JsonObject u = user(r.get("Account"));
            if (u == null) {
                return fail(0, "账号不存在");
            }
            if (!r.get("SmgCode").equals(codes.get(s(u, "UserId")))) {
                return fail(2, "验证码不正确");
            }
            resetCodes.put(r.get("SmgCode"), s(u, "UserId"));
            return obj("Type", 3, "Message", "验证通过", "Data", obj("Name", s(u, "Username")));
        }
        String id = PortalServer.decrypt(r.get("userid"));
        JsonObject u = user(id != null ? id : r.get("userid"));
        if (u == null) {
            return fail(0, "账号不存在");
        }
        if (id == null) {
            // the wizard's first step: the account only
            return ok(null, obj("PhoneNum", s(u, "UserMobile")));
        }
        if (s(u, "UserMobile").isEmpty() || !s(u, "UserMobile").equals(r.dec("mobileno"))) {
            return fail(0, "手机号与账号不匹配");
        }
        // the code goes back as Data for the app's own check; a reset waits for the wizard's checked code
        return ok("短信已发送", newCode(s(u, "UserMobile")));
    }

    /** Admin {userid(enc), oldpwd, newpwd}, or a reset {Account | Code, Pwd} after a checked code. */
    Object setUserPassword(Req r) {
        JsonObject u;
        String pwd;
        if (r.has("newpwd")) {
            u = user(r.dec("userid"));
            pwd = r.get("newpwd").replace("%2B", "+");
            if (!isAdmin(user(r.sessionUser())) || u == null || !s(u, "Password").equals(r.get("oldpwd").replace("%2B", "+"))) {
                return obj("Result", 0, "Type", 0, "Message", "无权修改");
            }
        } else {
            String account = r.has("Code") ? resetCodes.get(r.get("Code")) : r.get("Account");
            u = user(account);
            pwd = r.get("Pwd");
            if (u == null || !resetCodes.containsValue(s(u, "UserId"))) {
                return obj("Result", 0, "Type", 0, "Message", "请先验证手机号");
            }
            resetCodes.values().remove(s(u, "UserId"));
        }
        if (pwd.length() < 6) {
            return obj("Result", 0, "Type", 0, "Message", "密码至少6位");
        }
        u.addProperty("Password", pwd);
        return obj("Result", 1, "Type", 1, "Message", "修改成功");
    }

    Object changePwd(Req r) {
        JsonObject u = user(r, "UserID");
        if (u == null) {
            return relogin();
        }
        if (!s(u, "Password").equals(r.get("OldPwd"))) {
            return fail(0, "原密码不正确");
        }
        if (r.get("NewPwd").length() < 6) {
            return fail(0, "密码至少6位");
        }
        u.addProperty("Password", r.get("NewPwd"));
        return ok("修改成功", "");
    }

    /** UpdateMobile?{OldMobile, NewMobile, SmgCode} (session user) and UpdateMobile{userid, mobileno, CheckCode} (enc). */
    Object updateMobile(Req r) {
        JsonObject u = user(r, "userid");
        if (u == null) {
            return relogin();
        }
        String mobile = r.has("NewMobile") ? r.get("NewMobile") : r.dec("mobileno");
        String code = r.has("SmgCode") ? r.get("SmgCode") : r.dec("CheckCode");
        if (r.has("OldMobile") && !s(u, "UserMobile").isEmpty() && !s(u, "UserMobile").equals(r.get("OldMobile"))) {
            return fail(0, "原手机号不正确");
        }
        if (mobile.isEmpty() || !code.equals(codes.get(mobile))) {
            return fail(0, "验证码不正确");
        }
        codes.remove(mobile);
        u.addProperty("UserMobile", mobile);
        return ok("修改成功", "");
    }

    Object updateMobileAdmin(Req r) {
        JsonObject u = user(r.dec("userid"));
        if (!isAdmin(user(r.sessionUser())) || u == null) {
            return obj("type", "0", "message", "无权修改");
        }
        u.addProperty("UserMobile", r.dec("mobileno"));
        return obj("type", "1", "message", "手机号已清空");
    }

    Object upLoadUserPhoto(Req r) {
        JsonObject u = user(r, "UserID");
        byte[] file = r.files.get("File");
        if (u == null || file == null || file.length == 0) {
            return obj("result", "0", "Message", "上传失败");
        }
        String path = "/upload/" + s(u, "UserId") + ".png";
        uploads.put(path, file);
        u.addProperty("UserPhoto", path);
        return obj("result", "1", "Message", "头像上传成功");
    }

    Object scanQRCode(Req r) {
        JsonObject u = user(r, "UserId");
        if (u == null || r.get("mac").isEmpty()) {
            return fail(0, "扫码失败");
        }
        pcLogins.put(r.get("mac"), s(u, "UserId"));
        return ok("电脑端已登录", "");
    }

    Object searchUser(Req r) {
        if (!isAdmin(user(r.sessionUser()))) {
            return obj("UserList", new JsonArray(), "Message", "无权查询");
        }
        String id = r.dec("userid");
        List<JsonObject> found = where(list("users"), u -> contains(s(u, "UserId"), id)
                && contains(s(u, "Username"), r.get("username")) && contains(s(u, "UserMobile"), r.get("mobileno")));
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(found, r)) {
            JsonObject u = e.getAsJsonObject();
            out.add(obj("user_id", s(u, "UserId"), "user_name", s(u, "Username"), "user_pwd", s(u, "Password"),
                    "USER_GROUP_NAME", unitName(u), "mobileno", s(u, "UserMobile")));
        }
        return obj("UserList", out, "totalCount", found.size());
    }

    // ---------------------------------------------------------------- courses

    /** A course as the lists and the player read it (CourseBean), with this user's progress. */
    JsonObject courseBean(JsonObject c, JsonObject u, Req r) {
        JsonObject o = c.deepCopy();
        JsonObject e = u == null ? null : enrolment(u, s(c, "CourseNumber"));
        double p = progress(c, e);
        String no = s(c, "CourseNumber");
        o.addProperty("Course_Number", no);
        o.addProperty("ID", no);
        o.addProperty("Course_Name", s(c, "CourseName"));
        o.addProperty("CourseTotal_credit", s(c, "CourseCredit"));
        o.addProperty("Credit_hour", s(c, "CourseCredit"));
        o.addProperty("Course_img", abs(r, s(c, "Course_img")));
        o.addProperty("ONLINE_URL", abs(r, s(c, "ONLINE_URL")));
        o.addProperty("currentProgress", String.format(Locale.ROOT, "%.2f", p));
        o.addProperty("LastLocation", e == null ? "" : s(e, "LastLocation"));
        if (e != null && !s(e, "LastNodeID").isEmpty()) {
            o.addProperty("LastNodeID", s(e, "LastNodeID"));
        }
        // A column's and a topic class's course lists show 已完成 for a finished course; the other
        // course lists read 已选 and tell 完成 by the progress.
        boolean listsDone = "GetTopicDetail".equals(r.get("method")) || find("columns", "channelid", r.get("Channel_id")) != null;
        o.addProperty("selectIdentifier", e == null ? "未选" : p >= 100 && listsDone ? "已完成" : "已选");
        o.addProperty("Gained_CourseCredit", f1(courseCredit(c, e)));
        o.addProperty("Gained_ExamCredit", f1(u == null ? 0 : examCredit(u, c)));
        List<JsonObject> rates = where(list("ratings"), x -> s(x, "CourseNumber").equals(no));
        JsonObject mine = u == null ? null : rates.stream().filter(x -> s(x, "UserId").equalsIgnoreCase(s(u, "UserId"))).findFirst().orElse(null);
        o.addProperty("MyRate", mine == null ? "0" : s(mine, "Score"));
        o.addProperty("AvgScore", f1(rates.stream().mapToDouble(x -> d(s(x, "Score"))).average().orElse(0)));
        o.addProperty("ClickCount", String.valueOf(where(list("enrolments"), x -> s(x, "CourseNumber").equals(no)).size()));
        if (c.has("nodeList")) {
            JsonArray nodes = new JsonArray();
            for (JsonElement n : c.getAsJsonArray("nodeList")) {
                JsonObject node = n.getAsJsonObject().deepCopy();
                JsonObject st = e == null ? obj("Status", "none", "Time", "") : nodeState(e, s(node, "NodeID"));
                node.addProperty("Mp4", abs(r, s(node, "Mp4")));
                node.addProperty("Status", s(st, "Status"));
                node.addProperty("Time", s(st, "Time"));
                nodes.add(node);
            }
            o.add("nodeList", nodes);
        }
        return o;
    }

    JsonArray beans(List<JsonObject> courses, JsonObject u, Req r) {
        JsonArray out = new JsonArray();
        courses.forEach(c -> out.add(courseBean(c, u, r)));
        return out;
    }

    List<JsonObject> courses(List<String> numbers) {
        List<JsonObject> out = new ArrayList<>();
        for (String no : numbers) {
            JsonObject c = find("courses", "CourseNumber", no);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** Ids of a course channel and all the channels under it. */
    static void subtree(JsonArray nodes, String id, boolean inside, List<String> out) {
        for (JsonElement n : nodes) {
            JsonObject o = n.getAsJsonObject();
            boolean in = inside || s(o, "channelid").equals(id);
            if (in) {
                out.add(s(o, "channelid"));
            }
            if (o.has("nodes")) {
                subtree(o.getAsJsonArray("nodes"), id, in, out);
            }
        }
    }

    Object getCourseInfoList(Req r) {
        String ch = r.get("Channel_id");
        List<JsonObject> cs = list("courses");
        JsonObject column = find("columns", "channelid", ch);
        if (ch.equals("recommand")) {
            cs = where(cs, c -> "1".equals(s(c, "recommend")));
        } else if (ch.equals("new") || "desc".equalsIgnoreCase(r.get("Order"))) {
            cs = sorted(cs, "Course_CreateDate");
        } else if (ch.equals("top")) {
            cs.sort(Comparator.comparing((JsonObject c) -> where(list("enrolments"), e -> s(e, "CourseNumber").equals(s(c, "CourseNumber"))).size()).reversed());
        } else if (column != null) {
            cs = courses(strings(column.getAsJsonArray("courses")));
        } else if (!ch.isEmpty()) {
            List<String> ids = new ArrayList<>();
            subtree(data.getAsJsonArray("channels"), ch, false, ids);
            cs = where(cs, c -> ids.contains(s(c, "ChannelID")));
        }
        if ("1".equals(r.get("are"))) {
            cs = where(cs, c -> "1".equals(s(c, "isbx")));
        }
        String kw = r.get("Keyword");
        cs = where(cs, c -> contains(s(c, "CourseName"), kw) || contains(s(c, "Teachername"), kw));
        JsonArray page = beans(toObjects(pageOf(cs, r)), user(r, "UserID"), r);
        return r.has("Rows") ? ok(null, obj("List", page, "TotalCount", cs.size()))
                : obj("CourseInfoList", page, "totalCount", String.valueOf(cs.size()));
    }

    static List<JsonObject> toObjects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    Object recommendCourse(Req r) {
        List<JsonObject> cs = where(list("courses"), c -> "1".equals(s(c, "recommend")));
        return ok(null, obj("List", beans(toObjects(pageOf(cs, r)), user(r), r), "TotalCount", cs.size()));
    }

    Object getUserCourseInfo(Req r) {
        JsonObject u = user(r, "UserID");
        if (r.has("Id")) {
            // course detail by id: the course centre and the H5 player
            if (u == null) {
                return relogin();
            }
            JsonObject c = find("courses", "CourseNumber", r.get("Id"));
            return c == null ? fail(0, "课程不存在") : ok(null, courseInfo(c, u, r));
        }
        if (u == null) {
            return relogin();
        }
        String no = r.get("Coursenumber");
        List<JsonObject> cs;
        if (!no.isEmpty()) {
            cs = courses(java.util.Collections.singletonList(no));
        } else {
            cs = new ArrayList<>();
            for (JsonObject e : enrolments(u)) {
                JsonObject c = find("courses", "CourseNumber", s(e, "CourseNumber"));
                boolean done = c != null && progress(c, e) >= 100;
                if (c != null && (!r.has("Finish") || done == "1".equals(r.get("Finish")))
                        && contains(s(c, "CourseName"), r.get("Keyword"))) {
                    cs.add(c);
                }
            }
        }
        return obj("UserCourseInfoList", beans(toObjects(pageOf(cs, r)), u, r), "totalCount", String.valueOf(cs.size()));
    }

    JsonObject courseInfo(JsonObject c, JsonObject u, Req r) {
        JsonObject e = enrolment(u, s(c, "CourseNumber"));
        return obj("CourseId", s(c, "CourseNumber"), "CourseName", s(c, "CourseName"), "CourseType", s(c, "CourseType"),
                "Credit", s(c, "CourseCredit"), "TeacherName", s(c, "Teachername"), "Description", s(c, "DESCRIPTION"),
                "Duration", s(c, "Duration"), "OnlineUrl", abs(r, s(c, "ONLINE_URL")), "CourseImg", abs(r, s(c, "Course_img")),
                "ChannelId", s(c, "ChannelID"), "ChannelName", s(c, "channelname"), "ExamId", s(c, "ExamId"),
                "RequiredFlag", s(c, "isbx"), "SelectFlag", e == null ? "0" : "1", "BrowseScore", String.format(Locale.ROOT, "%.2f", progress(c, e)),
                "LastLocation", s(e, "LastLocation"), "LastNodeId", s(e, "LastNodeID"), "CreateDate", s(c, "Course_CreateDate"),
                "AvgScore", s(courseBean(c, u, r), "AvgScore"));
    }

    /** Enrol (addAndDel=add) or remove (del) the courses named in CourseNumber (comma-separated). */
    Object updateUserCourse(Req r) {
        JsonObject u = user(r, "UserID");
        if (u == null) {
            return relogin();
        }
        boolean del = "del".equalsIgnoreCase(r.get("addAndDel"));
        int n = 0;
        for (String no : r.get("CourseNumber").split(",")) {
            JsonObject c = find("courses", "CourseNumber", no.trim());
            if (c == null) {
                continue;
            }
            if (del) {
                JsonObject e = enrolment(u, s(c, "CourseNumber"));
                n += e != null && all("enrolments").remove(e) ? 1 : 0;
            } else {
                enrol(u, c);
                n++;
            }
        }
        return obj("result", String.valueOf(n), "Type", n > 0 ? 1 : 0, "Message", del ? "删除成功" : "选课成功");
    }

    /** UploadTimeNode{userid, coursenumber, timenode} (all enc): timenode is HHMMSS (minutes may run past 59). */
    Object uploadTimeNode(Req r) {
        JsonObject u = user(r.dec("userid"));
        JsonObject c = find("courses", "CourseNumber", r.dec("coursenumber"));
        String t = r.dec("timenode").replaceAll("\\D", "");
        if (u == null || c == null || t.length() < 4) {
            return obj("result", "false", "currentProgress", "0", "credithour", "0");
        }
        int n = t.length();
        int secs = Integer.parseInt(t.substring(0, n - 4).isEmpty() ? "0" : t.substring(0, n - 4)) * 3600
                + Integer.parseInt(t.substring(n - 4, n - 2)) * 60 + Integer.parseInt(t.substring(n - 2));
        JsonObject e = enrol(u, c);
        e.addProperty("LastLocation", String.valueOf(secs));
        e.addProperty("Watched", String.valueOf(Math.max(secs, (int) d(s(e, "Watched")))));
        markFinished(c, e);
        return obj("result", "true", "currentProgress", String.format(Locale.ROOT, "%.2f", progress(c, e)),
                "credithour", f1(courseCredit(c, e)));
    }

    /** SyncUserStudyData?: JSON {courseId, Data:[{NodeId, Time, Status}]} for the session's user. */
    Object syncUserStudyData(Req r) {
        JsonObject u = user(r.sessionUser());
        if (u == null) {
            return relogin();
        }
        JsonObject c = find("courses", "CourseNumber", r.get("courseId"));
        if (c == null || r.json == null || !r.json.has("Data")) {
            return fail(0, "课程不存在");
        }
        JsonObject e = enrol(u, c);
        for (JsonElement x : r.json.getAsJsonArray("Data")) {
            JsonObject n = x.getAsJsonObject();
            JsonObject st = nodeState(e, s(n, "NodeId"));
            if (!"C".equalsIgnoreCase(s(st, "Status"))) {
                st.addProperty("Status", "C".equalsIgnoreCase(s(n, "Status")) ? "C" : "S");
            }
            st.addProperty("Time", s(n, "Time"));
            e.addProperty("LastNodeID", s(n, "NodeId"));
        }
        markFinished(c, e);
        return ok("提交成功", obj("currentProgress", String.format(Locale.ROOT, "%.2f", progress(c, e))));
    }

    Object addCourseComment(Req r) {
        JsonObject u = user(r, "UserID");
        JsonObject c = find("courses", "CourseNumber", r.get("CourseNumber"));
        String result;
        if (u == null || c == null || d(r.get("Score")) < 1 || d(r.get("Score")) > 5) {
            result = "0";
        } else if (enrolment(u, s(c, "CourseNumber")) == null) {
            result = "2";
        } else if (!"0".equals(s(courseBean(c, u, r), "MyRate"))) {
            result = "3";
        } else {
            all("ratings").add(obj("UserId", s(u, "UserId"), "CourseNumber", s(c, "CourseNumber"),
                    "Score", r.get("Score"), "Content", r.get("content"), "PostDate", now()));
            result = "1";
        }
        return obj("result", result, "avgScore", c == null ? "0" : s(courseBean(c, u, r), "AvgScore"));
    }

    Object getCourseCommentList(Req r) {
        List<JsonObject> rates = sorted(where(list("ratings"), x -> s(x, "CourseNumber").equals(r.get("courseId"))
                && contains(s(x, "Content"), r.get("Keyword"))), "PostDate");
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(rates, r)) {
            JsonObject x = e.getAsJsonObject();
            out.add(obj("UserName", s(user(s(x, "UserId")), "Username"), "Content", s(x, "Content"),
                    "PostDate", s(x, "PostDate"), "Score", d(s(x, "Score"))));
        }
        return ok(null, obj("TotalCount", rates.size(), "List", out));
    }

    /** Columns (专栏), each with its course count and this user's credits from its courses. */
    Object getCourseTopicList(Req r) {
        JsonObject u = user(r, "USERID");
        List<JsonObject> cols = where(list("columns"), c -> contains(s(c, "channelname"), r.get("keyword"))
                && (r.get("id").isEmpty() || s(c, "channelid").equals(r.get("id"))));
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(cols, r)) {
            JsonObject col = e.getAsJsonObject();
            double cc = 0;
            double ec = 0;
            List<JsonObject> cs = courses(strings(col.getAsJsonArray("courses")));
            for (JsonObject c : cs) {
                cc += u == null ? 0 : courseCredit(c, enrolment(u, s(c, "CourseNumber")));
                ec += u == null ? 0 : examCredit(u, c);
            }
            out.add(obj("type", "coursetopic", "channelid", s(col, "channelid"), "channelname", s(col, "channelname"),
                    "intro", s(col, "intro"), "imgsrc", abs(r, s(col, "imgsrc")), "createtime", s(col, "createtime"),
                    "coursecount", String.valueOf(cs.size()), "getcoursecredit", f1(cc), "getexamcredit", f1(ec)));
        }
        return obj("DataList", out, "totalCount", String.valueOf(cols.size()));
    }

    Object keyStudy(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject k : list("keyStudy")) {
            out.add(obj("id", s(k, "id"), "type", s(k, "type"), "imgsrc", abs(r, s(k, "imgsrc"))));
        }
        return obj("DataList", out);
    }

    Object getLink(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(list("links"), r)) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("Url", abs(r, s(l, "Url")));
            l.addProperty("Icon", abs(r, s(l, "Icon")));
            out.add(l);
        }
        return obj("Type", "1", "Data", out);
    }

    Object getBookInfoList(Req r) {
        List<JsonObject> books = where(list("books"), b -> contains(s(b, "BookName"), r.get("Keyword"))
                && (r.get("bookTypeId").isEmpty() || s(b, "bookTypeId").equals(r.get("bookTypeId"))));
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(books, r)) {
            JsonObject b = e.getAsJsonObject();
            out.add(obj("BookNameId", b.get("BookNameId"), "BookName", s(b, "BookName"), "AutoName", s(b, "AutoName"),
                    "BookImg", s(b, "BookImg").isEmpty() ? "" : abs(r, s(b, "BookImg"))));
        }
        return ok(null, obj("List", out, "TotalCount", books.size()));
    }

    Object getBookChapterInfoList(Req r) {
        JsonObject b = find("books", "BookNameId", r.get("BookNameId").isEmpty() ? r.get("bookId") : r.get("BookNameId"));
        return b == null ? fail(0, "图书不存在") : ok(null, obj("List", b.get("chapters")));
    }

    // ---------------------------------------------------------------- exams and records

    Object getExam(Req r) {
        JsonObject x = find("exams", "ExamID", r.get("ExamID"));
        if (x == null) {
            return fail(0, "考试不存在");
        }
        JsonObject c = find("courses", "CourseNumber", s(x, "CourseNumber"));
        JsonArray themes = new JsonArray();
        for (JsonElement q : x.getAsJsonArray("questions")) {
            JsonObject t = q.getAsJsonObject();
            themes.add(obj("ThemeID", t.get("ThemeID"), "ThemeTitle", s(t, "ThemeTitle"), "ThemeType", s(t, "ThemeType"),
                    "ItemString", t.get("ItemString")));
        }
        JsonObject rec = examRecord(user(r.sessionUser()), s(x, "ExamID"));
        return obj("ExamID", s(x, "ExamID"), "ExamTitle", s(x, "ExamTitle"), "TimeLimit", s(x, "TimeLimit"),
                "ThemeCount", String.valueOf(themes.size()), "CourseName", s(c, "CourseName"), "PassScore", s(x, "PassScore"),
                "Coursenumber", s(x, "CourseNumber"), "CourseId", s(x, "CourseNumber"), "highscore", rec == null ? "0" : s(rec, "HighScore"),
                "ThemeString", themes);
    }

    /** Scores Data ("qid△answer♂...") against the right answers and keeps the user's best score. */
    Object updateUserExam(Req r) {
        JsonObject u = user(r, "UserID");
        JsonObject x = find("exams", "ExamID", r.get("ExamID"));
        if (u == null || x == null) {
            return fail(0, "考试不存在");
        }
        JsonObject rec = examRecord(u, s(x, "ExamID"));
        if (rec == null) {
            rec = obj("UserId", s(u, "UserId"), "ExamID", s(x, "ExamID"), "Attempts", 0, "HighScore", 0, "Passed", "0");
            all("examRecords").add(rec);
        }
        int attempts = (int) d(s(rec, "Attempts"));
        if (attempts >= (int) d(s(x, "TriesLimit"))) {
            return fail(0, "考试次数已用完");
        }
        Map<String, String> answers = new HashMap<>();
        for (String item : r.get("Data").split("♂")) {
            String[] qa = item.split("△", 2);
            if (qa.length == 2) {
                answers.put(qa[0].trim(), sortChars(qa[1].trim()));
            }
        }
        int right = 0;
        double score = 0;
        JsonArray qs = x.getAsJsonArray("questions");
        for (JsonElement q : qs) {
            JsonObject t = q.getAsJsonObject();
            if (sortChars(s(t, "Answer")).equals(answers.get(s(t, "ThemeID")))) {
                right++;
                score += d(s(t, "Score"));
            }
        }
        boolean pass = score >= d(s(x, "PassScore"));
        rec.addProperty("Attempts", attempts + 1);
        rec.addProperty("HighScore", (long) Math.max(score, d(s(rec, "HighScore"))));
        if (pass) {
            rec.addProperty("Passed", "1");
            JsonObject c = find("courses", "CourseNumber", s(x, "CourseNumber"));
            if (c != null) {
                enrol(u, c);
            }
        }
        return ok("交卷成功", obj("RightCount", String.valueOf(right), "TotalCount", String.valueOf(qs.size()),
                "PaseFlag", pass ? "True" : "False", "SumScore", f1(score)));
    }

    static String sortChars(String v) {
        char[] c = v.toUpperCase(Locale.ROOT).toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    /** "Finish" passed, "UnFinish" tried and not passed, "UnJoin" course not taken, "Join" not tried yet. */
    String examStatus(JsonObject u, JsonObject x) {
        JsonObject rec = examRecord(u, s(x, "ExamID"));
        if (rec != null) {
            return "1".equals(s(rec, "Passed")) ? "Finish" : "UnFinish";
        }
        return enrolment(u, s(x, "CourseNumber")) == null ? "UnJoin" : "Join";
    }

    Object getExamList(Req r) {
        if (r.has("USERID")) {
            // my exams: Type 1 passed, 2 tried and not passed
            JsonObject u = user(r, "USERID");
            String want = "1".equals(r.get("Type")) ? "Finish" : "UnFinish";
            List<JsonObject> xs = u == null ? new ArrayList<>() : where(list("exams"), x -> examStatus(u, x).equals(want));
            JsonArray out = new JsonArray();
            for (JsonElement e : pageOf(xs, r)) {
                JsonObject x = e.getAsJsonObject();
                JsonObject rec = examRecord(u, s(x, "ExamID"));
                JsonObject c = find("courses", "CourseNumber", s(x, "CourseNumber"));
                out.add(obj("ExamID", s(x, "ExamID"), "ExamTitle", s(x, "ExamTitle"), "Time_Limit", s(x, "TimeLimit"),
                        "Theme_Count", String.valueOf(x.getAsJsonArray("questions").size()), "highscore", s(rec, "HighScore"),
                        "CourseName", s(c, "CourseName"), "Coursenumber", s(x, "CourseNumber"), "CourseId", s(x, "CourseNumber"),
                        "lattemptnumber", s(rec, "Attempts"), "ATTEMPT_LIMIT", s(x, "TriesLimit"), "Credit_hour", s(x, "ExamCredit"),
                        "START_DATE", s(x, "StartTime"), "END_DATE", s(x, "EndTime"), "ExamObject", s(x, "ExamObject"),
                        "pass_score", s(x, "PassScore"), "ispass", s(rec, "Passed")));
            }
            return obj("ExamInfoList", out, "totalCount", String.valueOf(xs.size()));
        }
        // the catalogue: filter Type/ExamType = "" | Finish | UnFinish | UnJoin, Keyword on the title
        JsonObject u = user(r.sessionUser());
        if (u == null) {
            return relogin();
        }
        String want = r.get("ExamType").isEmpty() ? r.get("Type") : r.get("ExamType");
        List<JsonObject> xs = where(list("exams"), x -> (want.isEmpty() || examStatus(u, x).equals(want))
                && contains(s(x, "ExamTitle"), r.get("Keyword")));
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(xs, r)) {
            JsonObject x = e.getAsJsonObject();
            JsonObject rec = examRecord(u, s(x, "ExamID"));
            out.add(obj("ExamId", (int) d(s(x, "ExamID")), "ExamTitle", s(x, "ExamTitle"), "StartTime", s(x, "StartTime"),
                    "EndTime", s(x, "EndTime"), "ThemeCount", String.valueOf(x.getAsJsonArray("questions").size()),
                    "PassingScore", s(x, "PassScore"), "ExamCredit", s(x, "ExamCredit"), "TimeLimit", s(x, "TimeLimit"),
                    "Status", examStatus(u, x), "HighScore", rec == null ? "0" : s(rec, "HighScore"),
                    "TriesLimit", s(x, "TriesLimit"), "LattemptNumber", rec == null ? "0" : s(rec, "Attempts"),
                    "SeeAnwserFlag", s(x, "SeeAnwserFlag"), "ExamObject", s(x, "ExamObject")));
        }
        return ok(null, obj("List", out, "TotalCount", xs.size()));
    }

    /** The year's learning record of a user, counted from the courses taken that year. */
    Object getHistorySummary(Req r) {
        JsonObject u = user(r, "UserID");
        if (u == null) {
            return relogin();
        }
        String year = r.get("year").isEmpty() ? now().substring(0, 4) : r.get("year");
        JsonObject set = data.getAsJsonObject("settings");
        Map<String, Integer> cat = new HashMap<>();
        int done = 0;
        int[] req = new int[2];
        int[] opt = new int[2];
        double reqExam = 0;
        double optExam = 0;
        List<JsonObject> es = where(enrolments(u), e -> s(e, "SelectDate").startsWith(year));
        for (JsonObject e : es) {
            JsonObject c = find("courses", "CourseNumber", s(e, "CourseNumber"));
            boolean fin = progress(c, e) >= 100;
            done += fin ? 1 : 0;
            cat.merge(s(c, "Category"), 1, Integer::sum);
            boolean bx = "1".equals(s(c, "isbx"));
            int[] t = bx ? req : opt;
            t[0]++;
            t[1] += fin ? 1 : 0;
            if (bx) {
                reqExam += examCredit(u, c);
            } else {
                optExam += examCredit(u, c);
            }
        }
        double[] c = credits(u, year);
        List<JsonObject> ranked = rankedUsers();
        int rank = ranked.indexOf(u) + 1;
        double sum = ranked.stream().mapToDouble(x -> credits(x, null)[0]).sum();
        List<JsonObject> topics = topicsOf(u);
        double need = d(s(set, "NeedTotalCredit"));
        double needRequired = d(s(set, "NeedRequiredCredit"));
        return obj("UserId", s(u, "UserId"), "UserName", s(u, "Username"), "CourseCount", String.valueOf(es.size()),
                "CourseDoneCount", String.valueOf(done), "CourseUnDoneCount", String.valueOf(es.size() - done),
                "CreditRange", String.valueOf(rank), "CreditRangeRate", String.valueOf(100 * (ranked.size() - rank) / ranked.size()),
                "Docnum", "0", "zyhnl", count(cat, "zyhnl"), "lljy", count(cat, "lljy"), "zspx", count(cat, "zspx"),
                "kfyspy", count(cat, "kfyspy"), "dxjy", count(cat, "dxjy"),
                "ADVISECount", String.valueOf(where(list("advice"), a -> s(a, "USER_ID").equalsIgnoreCase(s(u, "UserId"))).size()),
                "ExamTimes", String.valueOf(where(list("examRecords"), x -> s(x, "UserId").equalsIgnoreCase(s(u, "UserId")))
                        .stream().mapToInt(x -> (int) d(s(x, "Attempts"))).sum()),
                "TotalCredit", f1(c[0]), "total_credit", f1(need), "required_credit", f1(needRequired),
                "batchstatus", c[0] >= need && c[1] >= needRequired ? "通过考核" : "未通过考核",
                "AppointZTB", String.valueOf(topics.size()), "PassZTB", String.valueOf(topics.stream().filter(t -> topicPassed(u, t)).count()),
                "ZWYTOPICCount", "0", "ZWYTOPIC", "0", "ZWYCOURSECount", "0", "ZWYCOURSE", "0",
                "ZWYCredit", "1".equals(s(u, "iszwy")) ? f1(c[1]) : "0.0",
                "CourseRequiredCount", String.valueOf(req[0]), "CourseRequiredCompleteCount", String.valueOf(req[1]),
                "CourseRequiredCredit", f1(c[1]), "CourseRequiredExam", f1(reqExam),
                "CourseElectiveCount", String.valueOf(opt[0]), "CourseElectiveCompleteCount", String.valueOf(opt[1]),
                "CourseElectiveCredit", f1(c[2]), "CourseElectiveExam", f1(optExam),
                "SUM_ALLscore", f1(sum), "avgAllScore", f1(sum / ranked.size()), "persionSum", String.valueOf(ranked.size()),
                "avgPersionScore", f1(sum / ranked.size()));
    }

    static String count(Map<String, Integer> m, String k) {
        return String.valueOf(m.getOrDefault(k, 0));
    }

    Object getHistoryScore(Req r) {
        JsonObject u = user(r, "userid");
        if (u == null) {
            return relogin();
        }
        JsonObject set = data.getAsJsonObject("settings");
        java.util.TreeSet<String> years = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        enrolments(u).forEach(e -> years.add(s(e, "SelectDate").substring(0, 4)));
        JsonArray out = new JsonArray();
        for (String y : years) {
            double[] c = credits(u, y);
            out.add(obj("year", y, "totalcredit", f1(c[0]),
                    "ispass", c[0] >= d(s(set, "NeedTotalCredit")) && c[1] >= d(s(set, "NeedRequiredCredit")) ? "1" : "0"));
        }
        return obj("DataList", out);
    }

    /** ranktype 3: units by their users' credits (orderby 2: per person; kaohe 2: passed users only); else users by credit. */
    Object getRankInfoList(Req r) {
        int top = r.num("TotalCount", 20);
        JsonArray out = new JsonArray();
        if ("3".equals(r.get("ranktype"))) {
            List<JsonObject> units = list("units");
            Map<String, double[]> sums = new HashMap<>();
            for (JsonObject u : list("users")) {
                double[] c = credits(u, null);
                if ("2".equals(r.get("kaohe")) && !"通过考核".equals(s(userInfo(u, r), "UserBatch_statuscheckshengji"))) {
                    continue;
                }
                double[] t = sums.computeIfAbsent(s(u, "GroupId"), k -> new double[2]);
                t[0] += c[0];
                t[1]++;
            }
            boolean perPerson = "2".equals(r.get("orderby"));
            Function<JsonObject, Double> value = g -> {
                double[] t = sums.getOrDefault(s(g, "Id"), new double[2]);
                return perPerson ? (t[1] == 0 ? 0 : t[0] / t[1]) : t[0];
            };
            units.sort(Comparator.comparing(value).reversed());
            for (int i = 0; i < Math.min(top, units.size()); i++) {
                out.add(rankRow(i + 1, s(units.get(i), "Name"), f1(value.apply(units.get(i)))));
            }
        } else {
            List<JsonObject> users = rankedUsers();
            for (int i = 0; i < Math.min(top, users.size()); i++) {
                out.add(rankRow(i + 1, s(users.get(i), "Username"), f1(credits(users.get(i), null)[0])));
            }
        }
        return obj("RankInfoList", out, "Type", 1, "Data", obj("List", out));
    }

    /** The app shows a row's user_id as its name (the user's or the unit's) and TotalCredit as its value. */
    static JsonObject rankRow(int index, String name, String value) {
        return obj("index", String.valueOf(index), "user_id", name, "TotalCredit", value);
    }

    // ---------------------------------------------------------------- topic classes

    JsonObject topicBean(JsonObject t, JsonObject u, Req r) {
        double credit = 0;
        double gained = 0;
        List<JsonObject> cs = courses(strings(t.getAsJsonArray("courses")));
        for (JsonObject c : cs) {
            credit += d(s(c, "CourseCredit"));
            gained += courseCredit(c, enrolment(u, s(c, "CourseNumber")));
        }
        JsonObject rec = examRecord(u, s(t, "ExamId"));
        JsonObject o = t.deepCopy();
        o.remove("courses");
        o.remove("notices");
        o.remove("members");
        o.addProperty("img", abs(r, s(t, "img")));
        o.addProperty("Certificate", abs(r, s(t, "Certificate")));
        o.addProperty("coursecount", String.valueOf(cs.size()));
        o.addProperty("coursecredithour", f1(credit));
        o.addProperty("getcoursecredit", f1(gained));
        o.addProperty("getexamscore", rec == null ? "0" : s(rec, "HighScore"));
        o.addProperty("result", topicPassed(u, t) ? "合格" : "未合格");
        return o;
    }

    /** The topic classes the user has joined: Type 1 public / 2 personal / 0 all, keyword, id, year. */
    Object getTopicList(Req r) {
        JsonObject u = user(r, "USERID");
        if (u == null) {
            return relogin();
        }
        String type = r.get("Type");
        List<JsonObject> ts = where(topicsOf(u), t -> (type.isEmpty() || "0".equals(type) || s(t, "type").equals(type))
                && contains(s(t, "name"), r.get("keyword")) && (r.get("id").isEmpty() || s(t, "id").equals(r.get("id")))
                && (r.get("year").isEmpty() || s(t, "starttime").startsWith(r.get("year"))));
        JsonArray out = new JsonArray();
        pageOf(ts, r).forEach(e -> out.add(topicBean(e.getAsJsonObject(), u, r)));
        return obj("DataList", out, "totalCount", String.valueOf(ts.size()));
    }

    Object getTopicDetail(Req r) {
        JsonObject u = user(r, "USERID");
        JsonObject t = find("topics", "id", r.get("id"));
        if (u == null || t == null) {
            return obj("CourseList", new JsonArray(), "NoticeList", new JsonArray(), "Type", u == null ? 401 : 0);
        }
        if ("Notice".equalsIgnoreCase(r.get("type"))) {
            JsonArray out = new JsonArray();
            for (String id : strings(t.getAsJsonArray("notices"))) {
                JsonObject n = find("notices", "Noticeid", id);
                if (n != null) {
                    out.add(obj("ID", id, "Title", s(n, "Noticetitle"), "Course_CreateDate", s(n, "Noticecreatedate")));
                }
            }
            return obj("NoticeList", pageOf(toObjects(out), r));
        }
        List<JsonObject> cs = courses(strings(t.getAsJsonArray("courses")));
        return obj("CourseList", beans(toObjects(pageOf(cs, r)), u, r), "totalCount", String.valueOf(cs.size()));
    }

    /** Training classes are the topic classes: TypeId 1 public / 2 personal / 0 all; JoinStatus 1 joined / 0 not / "" all; TrainName in the name. */
    Object getTrainingClass(Req r) {
        JsonObject u = user(r.sessionUser());
        if (u == null) {
            return relogin();
        }
        String type = r.get("TypeId");
        List<JsonObject> mine = topicsOf(u);
        List<JsonObject> ts = where(list("topics"), t -> (type.isEmpty() || "0".equals(type) || s(t, "type").equals(type))
                && (r.get("JoinStatus").isEmpty() || mine.contains(t) == "1".equals(r.get("JoinStatus")))
                && contains(s(t, "name"), r.get("TrainName")));
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(ts, r)) {
            JsonObject t = e.getAsJsonObject();
            out.add(obj("TrainName", s(t, "name"), "BeginTime", s(t, "starttime"), "EndTime", s(t, "endtime")));
        }
        return ok(null, obj("List", out, "TotalCount", ts.size()));
    }

    // ---------------------------------------------------------------- articles, notices, discussions

    Object getArticleInfoList(Req r) {
        String ch = r.get("channel_id");
        List<String> ids = new ArrayList<>();
        ids.add(ch);
        for (JsonObject c : list("articleChannels")) {
            if (ids.contains(s(c, "Parent_id"))) {
                ids.add(s(c, "Channel_id"));
            }
        }
        List<JsonObject> as = sorted(where(list("articles"), a -> (ch.isEmpty() || ids.contains(s(a, "Articlechannel")))
                && contains(s(a, "Articletitle"), r.get("Keyword"))), "Articlecreatedate");
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(as, r)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.remove("Content");
            a.addProperty("Articleimg", abs(r, s(a, "Articleimg")));
            a.addProperty("articleContent", r.base + "/article/padarticle.aspx?id=" + s(a, "Articleid"));
            out.add(a);
        }
        return obj("articleInfoList", out, "totalCount", String.valueOf(as.size()));
    }

    Object getNoticeInfoList(Req r) {
        List<JsonObject> ns = sorted(list("notices"), "Noticecreatedate");
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(ns, r)) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("NoticeUrl", r.base + "/ipad/default.aspx?method=GetNoticeInfoContent?id=" + s(n, "Noticeid"));
            out.add(n);
        }
        return obj("NoticeInfoList", out, "totalCount", String.valueOf(ns.size()));
    }

    static String page(String title, String meta, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(meta) + "</p><p>"
                + esc(body) + "</p></body></html>";
    }

    Object noticePage(Req r) {
        JsonObject n = find("notices", "Noticeid", r.get("id"));
        return n == null ? page("通知不存在", "", "") : page(s(n, "Noticetitle"), s(n, "NoticeAuthor") + "  " + s(n, "Noticecreatedate"), s(n, "NoticeContent"));
    }

    String articlePage(String id) {
        JsonObject a = find("articles", "Articleid", id);
        return a == null ? page("文章不存在", "", "") : page(s(a, "Articletitle"), s(a, "ArticleAuthor") + "  " + s(a, "Articlecreatedate"), s(a, "Content"));
    }

    Object discussList(Req r) {
        List<JsonObject> all = list("discussions");
        List<JsonObject> posts = sorted(where(all, x -> "0".equals(s(x, "ParentId"))), "CreateDate");
        JsonArray out = new JsonArray();
        for (JsonElement e : pageOf(posts, r)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonArray kids = new JsonArray();
            sorted(where(all, x -> s(x, "ParentId").equals(s(p, "Id"))), "CreateDate").forEach(kids::add);
            p.add("List", kids);
            out.add(p);
        }
        return ok(null, obj("List", out, "TotalCount", posts.size()));
    }

    Object addDiscuss(Req r) {
        JsonObject u = user(r.sessionUser());
        if (u == null) {
            return relogin();
        }
        if (r.get("Content").trim().isEmpty()) {
            return fail(0, "内容不能为空");
        }
        all("discussions").add(obj("Id", nextId("discussions", "Id"), "MainId", r.num("mainId", 0), "ParentId", r.num("ParentId", 0),
                "UserName", s(u, "Username"), "Title", "", "Content", r.get("Content"), "CreateDate", now()));
        return ok("发表成功", "");
    }

    // ---------------------------------------------------------------- feedback

    JsonObject adviseBean(JsonObject a) {
        JsonObject t = find("commentTypes", "typeid", s(a, "typeid"));
        return obj("adviseRecordID", s(a, "adviseRecordID"), "USER_ID", s(a, "USER_ID"), "userName", s(user(s(a, "USER_ID")), "Username"),
                "title", s(a, "title"), "content", urlenc(s(a, "content")), "typeName", s(t, "typename"), "sourcefrom", s(a, "sourcefrom"),
                "CreateTime", s(a, "CreateTime"), "status", a.getAsJsonArray("replies").size() > 0 ? "1" : "0");
    }

    Object addComment(Req r) {
        JsonObject u = user(r, "UserID");
        if (u == null) {
            return obj("Result", "请先登录");
        }
        if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty()) {
            return obj("Result", "标题和内容不能为空");
        }
        all("advice").add(obj("adviseRecordID", String.valueOf(nextId("advice", "adviseRecordID")), "USER_ID", s(u, "UserId"),
                "typeid", r.get("typeid"), "title", r.get("title"), "content", r.get("content"), "sourcefrom", "App",
                "CreateTime", now(), "replies", new JsonArray()));
        return obj("Result", "提交成功");
    }

    /** A student's own feedback (USERID), or for an admin all of it; type 0 = all types, status ""/0/1. */
    Object adviseList(Req r) {
        JsonObject me = user(r, "USERID");
        boolean mine = r.has("USERID") || !isAdmin(me);
        String type = r.get("type");
        List<JsonObject> as = sorted(where(list("advice"), a -> (!mine || s(a, "USER_ID").equalsIgnoreCase(s(me, "UserId")))
                && (type.isEmpty() || "0".equals(type) || s(a, "typeid").equals(type))), "CreateTime");
        List<JsonObject> beans = where(as.stream().map(this::adviseBean).collect(Collectors.toList()),
                b -> r.get("status").isEmpty() || s(b, "status").equals(r.get("status")));
        return obj("AdviseList", pageOf(beans, r), "totalCount", String.valueOf(beans.size()));
    }

    Object adviseUnReplyCount(Req r) {
        int[] n = new int[4];
        for (JsonObject a : list("advice")) {
            if (a.getAsJsonArray("replies").size() == 0) {
                n[Math.max(0, Math.min(3, (int) d(s(a, "typeid"))))]++;
            }
        }
        return obj("UnReplayCount1", String.valueOf(n[1]), "UnReplayCount2", String.valueOf(n[2]), "UnReplayCount3", String.valueOf(n[3]));
    }

    Object adviseReply(Req r) {
        JsonObject a = find("advice", "adviseRecordID", r.get("adviseRecordID"));
        JsonArray out = new JsonArray();
        if (a != null) {
            for (JsonElement e : a.getAsJsonArray("replies")) {
                JsonObject x = e.getAsJsonObject();
                out.add(obj("adviseReplyID", s(x, "AdviseReplyID"),
                        "user_id", s(x, "user_id"), "reply", urlenc(s(x, "reply")),
                        "CreateTime", s(x, "CreateTime")));
            }
        }
        return obj("ReplayList", out);
    }

    /** The reply with this id and the feedback it belongs to, if the session's admin may change it. */
    JsonObject[] ownReply(Req r) {
        JsonObject me = user(r.sessionUser());
        for (JsonObject a : list("advice")) {
            for (JsonElement e : a.getAsJsonArray("replies")) {
                JsonObject x = e.getAsJsonObject();
                if (s(x, "AdviseReplyID").equals(r.get("AdviseReplyID")) && isAdmin(me) && s(x, "user_id").equalsIgnoreCase(s(me, "UserId"))) {
                    return new JsonObject[]{a, x};
                }
            }
        }
        return null;
    }

    Object adviseReplyAdd(Req r) {
        JsonObject u = user(r, "userid");
        JsonObject a = find("advice", "adviseRecordID", r.get("adviseRecordID"));
        if (!isAdmin(u) || a == null || r.get("content").trim().isEmpty()) {
            return obj("totalCount", "1", "Result", a == null ? "反馈不存在" : isAdmin(u) ? "回复内容不能为空" : "无权回复");
        }
        int id = 0;
        for (JsonObject x : list("advice")) {
            for (JsonElement e : x.getAsJsonArray("replies")) {
                id = Math.max(id, (int) d(s(e.getAsJsonObject(), "AdviseReplyID")));
            }
        }
        a.getAsJsonArray("replies").add(obj("AdviseReplyID", String.valueOf(id + 1), "user_id", s(u, "UserId"),
                "reply", r.get("content"), "CreateTime", now()));
        return obj("totalCount", "0", "Result", "回复成功");
    }

    Object adviseReplyEdit(Req r) {
        JsonObject[] ar = ownReply(r);
        if (ar == null || r.get("content").trim().isEmpty()) {
            return obj("totalCount", "1", "Result", ar == null ? "无权修改" : "回复内容不能为空");
        }
        ar[1].addProperty("reply", r.get("content"));
        return obj("totalCount", "0", "Result", "修改成功");
    }

    Object adviseReplyDelete(Req r) {
        JsonObject[] ar = ownReply(r);
        if (ar == null) {
            return obj("totalCount", "1", "Result", "无权删除");
        }
        ar[0].getAsJsonArray("replies").remove(ar[1]);
        return obj("totalCount", "0", "Result", "删除成功");
    }

    // ---------------------------------------------------------------- files

    /** A file under stubs/server/files (media, images, pages, the update .ini), or an uploaded avatar. */
    byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        File root = new File(dir, "files").getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(root.getPath()) ? Files.readAllBytes(f.toPath()) : null;
    }
}
