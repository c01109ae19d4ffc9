/*
 * Backend stand-in: a small working replacement of the school platform's server, for runs and tests.
 * Router: one HTTP handler for every path the app calls. API calls live under /guac/api (accounts,
 * logins, clouds), /store/api (one cloud's school data; also /MS/api for the push detail) and answer
 * {"status","message","flag","datas","totalPageCount"}; "401" without a session, "402" with an
 * unknown or ended one, "500" with a message when a request is refused. /fs/api stores and serves
 * files; /home/2.0/app/ serves the about and help pages. Each family of endpoints is one method below.
 */
package com.garlerel.stubs.backend;

import com.garlerel.stubs.backend.State.Account;
import com.garlerel.stubs.backend.State.Article;
import com.garlerel.stubs.backend.State.Cloud;
import com.garlerel.stubs.backend.State.Dynamic;
import com.garlerel.stubs.backend.State.Employee;
import com.garlerel.stubs.backend.State.Message;
import com.garlerel.stubs.backend.State.Organization;
import com.garlerel.stubs.backend.State.Parent;
import com.garlerel.stubs.backend.State.Plugin;
import com.garlerel.stubs.backend.State.SchoolClass;
import com.garlerel.stubs.backend.State.Session;
import com.garlerel.stubs.backend.State.Student;
import com.garlerel.stubs.backend.State.Teacher;
import com.garlerel.stubs.backend.State.Tenant;
import com.garlerel.stubs.backend.State.Ticket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garlerel.stubs.backend.State.m;

final class Router implements HttpHandler {

    /** What a route asks of the caller's sessionUuid: none, any live session, or a cloud (store) session. */
    enum Need { NONE, ANY, CLOUD }

    interface Api {
        Object call(Call c) throws Refused;
    }

    record Route(Need need, Api api) { }

    /** A page of a longer list, with the page count the app reads as totalPageCount. */
    record Page(List<?> items, int totalPageCount) { }

    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final String status;

        Refused(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Pattern API = Pattern.compile("^/(guac|store|MS)/api/(v\\d\\.\\d/[A-Za-z]+)\\.json$");

    private final State st;
    private final Map<String, Route> routes = new HashMap<>();

    Router(State st) {
        this.st = st;
        logins();
        clouds();
        passwords();
        children();
        plugins();
        messages();
        contacts();
        settings();
    }

    // ===================================================================== dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Form f = Form.parse(ex);
            Matcher api = API.matcher(path);
            if (api.matches()) {
                api(ex, api.group(1), api.group(2), f);
            } else if (path.startsWith("/fs/api/")) {
                fs(ex, path.substring("/fs/api/".length()), f);
            } else if (path.startsWith("/home/2.0/app/")) {
                page(ex, path.substring("/home/2.0/app/".length()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                log(ex, "404");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, m("status", "500", "message", "服务器内部错误: " + e, "flag", "fail", "datas", List.of(), "totalPageCount", 0));
            log(ex, "500 " + e);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String app, String name, Form f) throws IOException {
        Route r = routes.get(app + "/" + name);
        if (r == null) {
            sendJson(ex, 404, m("status", "404", "message", "接口不存在: " + app + "/" + name, "flag", "fail", "datas", List.of(), "totalPageCount", 0));
            log(ex, "404");
            return;
        }
        Object result;
        String status = "200", message = "";
        synchronized (st) {
            try {
                Session s = null;
                if (r.need() != Need.NONE) {
                    String uuid = f.get("sessionUuid");
                    if (uuid == null || uuid.isBlank()) uuid = ex.getRequestHeaders().getFirst("sessionUuid");
                    if (uuid == null || uuid.isBlank()) throw new Refused("401", "未登录，请先登录");
                    s = st.sessions.get(uuid.trim());
                    if (s == null || !s.valid || (r.need() == Need.CLOUD && s.base)) throw new Refused("402", "登录已失效，请重新登录");
                }
                result = r.api().call(new Call(f, s));
            } catch (Refused e) {
                status = e.status;
                message = e.getMessage();
                result = List.of();
            }
        }
        Object datas = result instanceof Page p ? p.items() : result;
        int pages = result instanceof Page p ? p.totalPageCount() : (result instanceof List<?> l && l.isEmpty() ? 0 : 1);
        sendJson(ex, 200, m("status", status, "message", message, "flag", "200".equals(status) ? "success" : "fail",
                "datas", datas, "totalPageCount", pages));
        log(ex, status + (message.isEmpty() ? "" : " " + message) + "  " + f);
    }

    private void on(String apps, String path, Need need, Api api) {
        for (String app : apps.split(",")) routes.put(app + "/" + path, new Route(need, api));
    }

    /** One API call: its parameters and the caller's session. */
    final class Call {
        final Form f;
        final Session s;

        Call(Form f, Session s) {
            this.f = f;
            this.s = s;
        }

        String p(String k) {
            String v = f.get(k);
            return v == null ? null : v.trim();
        }

        String need(String k) throws Refused {
            String v = p(k);
            if (v == null || v.isEmpty()) throw refuse("缺少参数: " + k);
            return v;
        }

        long needLong(String k) throws Refused {
            Long v = optLong(k);
            if (v == null) throw refuse("参数错误: " + k);
            return v;
        }

        Long optLong(String k) {
            try {
                String v = p(k);
                return v == null || v.isEmpty() ? null : Long.valueOf(v);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int intOr(String k, int def) {
            Long v = optLong(k);
            return v == null ? def : v.intValue();
        }

        Account account() {
            return st.account(s.accountId);
        }

        Parent currentParent() throws Refused {
            if (s.familyStudentId != null) {
                for (Parent p : st.childrenOf(s.accountId, s.cloudId)) if (p.familyStudentId == s.familyStudentId) return p;
            }
            throw refuse("请先选择孩子");
        }

        Student current() throws Refused {
            return st.student(currentParent().studentId);
        }

        Tenant tenant() throws Refused {
            return st.tenant(current().tenantId);
        }

        /** memberDataId / isolationId / studentId when it names one of the account's children, else the current child. */
        Student member(String key) throws Refused {
            Long id = optLong(key);
            if (id != null && id > 0) {
                for (Parent p : st.childrenOf(s.accountId, null)) if (p.studentId == id) return st.student(id);
                throw refuse("无权查看该孩子的信息");
            }
            return current();
        }
    }

    static Refused refuse(String message) {
        return new Refused("500", message);
    }

    private static void check(String refusal) throws Refused {
        if (refusal != null) throw refuse(refusal);
    }

    private static Page page(Call c, List<?> all) {
        int size = c.intOr("pageSize", 0);
        int index = Math.max(1, c.intOr("pageIndex", 1));
        if (size <= 0) size = Math.max(1, all.size());
        int total = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), (index - 1) * size);
        return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), total);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ===================================================================== logins (/guac/api)

    private void logins() {
        on("guac", "v1.0/loginAnon", Need.NONE, c -> {
            Account a = st.accountByName(c.need("accountName"));
            String password = c.need("password");
            if (a != null && a.password == null) throw refuse("该账号尚未设置密码，请使用验证码登录");
            if (a == null || !a.password.equals(password)) throw refuse("账号或密码错误");
            return List.of(loginEntity(a, st.newSession(a, true, null, null)));
        });
        on("guac", "v2.0/smsLoginSendAnon", Need.NONE, c -> {
            st.sendCode("login", signedMobile(c, "mobile"));
            return List.of();
        });
        on("guac", "v1.0/smsLoginVerifyAnon", Need.NONE, c -> {
            String mobile = c.need("mobile");
            if (!State.isMobile(mobile)) throw refuse("手机号格式不正确");
            Account a = st.accountByName(mobile);
            boolean hasPassword = a != null && a.password != null;
            // an account without a password keeps its code: smsLoginSetPwdAnon sends it again
            check(st.checkCode("login", mobile, c.need("code"), hasPassword));
            if (a == null) a = newAccount(mobile);
            return List.of(loginEntity(a, st.newSession(a, true, null, null)));
        });
        on("guac", "v1.0/smsLoginSetPwdAnon", Need.NONE, c -> {
            String mobile = c.need("mobile"), password = c.need("password");
            checkNewPassword(password);
            check(st.checkCode("login", mobile, c.need("code"), true));
            Account a = st.accountByName(mobile);
            if (a == null) a = newAccount(mobile);
            a.password = password;
            return List.of(loginEntity(a, st.newSession(a, true, null, null)));
        });
    }

    private Account newAccount(String mobile) {
        Account a = new Account();
        a.accountId = st.newId();
        a.accountName = mobile;
        a.mobile = mobile;
        a.name = "家长" + mobile.substring(mobile.length() - 4);
        st.seed.accounts.add(a);
        return a;
    }

    private Map<String, Object> loginEntity(Account a, Session s) {
        Set<Long> tenants = new TreeSet<>();
        for (Parent p : st.childrenOf(a.accountId, null)) tenants.add(st.student(p.studentId).tenantId);
        return m("registerStatus", a.password == null ? 0 : 1, "tenantCountFlag", Math.min(2, tenants.size()), "sessionUuid", s.uuid);
    }

    // ===================================================================== clouds and the ticket check

    private void clouds() {
        on("guac", "v1.0/inquireCloudListAccount", Need.ANY, c -> {
            Set<String> mine = new LinkedHashSet<>();
            for (Parent p : st.childrenOf(c.s.accountId, null)) mine.add(st.cloudOf(st.student(p.studentId)));
            List<Object> out = new ArrayList<>();
            for (Cloud cl : st.seed.clouds) if (mine.contains(cl.cloudId)) out.add(cloudItem(cl));
            return out;
        });
        on("guac", "v1.0/inquireCloudListGlobal", Need.ANY, c -> {
            List<Object> out = new ArrayList<>();
            for (Cloud cl : st.seed.clouds) out.add(cloudItem(cl));
            return out;
        });
        on("guac", "v1.0/selectCloudAccount", Need.ANY, c -> {
            Cloud cl = cloud(c.need("cloudId"));
            if (st.childrenOf(c.s.accountId, cl.cloudId).isEmpty()) throw refuse("您在该学校没有关联的孩子");
            return selectCloud(c, cl);
        });
        on("guac", "v1.0/selectCloudGlobal", Need.ANY, c -> selectCloud(c, cloud(c.need("cloudId"))));
        // cloudUri + cloudVerifyApi: trades a one-time ticket (and the session it was given to) for a cloud session
        on("store", State.VERIFY_API.substring("/store/api/".length(), State.VERIFY_API.length() - ".json".length()), Need.NONE, c -> {
            Ticket t = st.tickets.remove(c.need("ticket"));
            if (t == null) throw refuse("票据无效或已使用");
            if (!t.sessionUuid().equals(c.p("deviceId"))) throw refuse("票据与登录会话不符");
            Session given = st.sessions.get(t.sessionUuid());
            if (given == null || !given.valid) throw new Refused("402", "登录已失效，请重新登录");
            Account a = st.account(t.accountId());
            return List.of(loginEntity(a, st.newSession(a, false, t.cloudId(), given.base ? given.uuid : given.baseUuid)));
        });
    }

    private Cloud cloud(String id) throws Refused {
        Cloud cl = st.cloud(id);
        if (cl == null) throw refuse("学校不存在");
        return cl;
    }

    private static Map<String, Object> cloudItem(Cloud cl) {
        return m("cloudId", cl.cloudId, "cloudName", cl.cloudName, "cloudSymbol", cl.cloudSymbol, "cloudUri", cl.cloudUri,
                "cloudProtocolEnum", cl.cloudProtocolEnum);
    }

    private List<Object> selectCloud(Call c, Cloud cl) {
        Ticket t = st.newTicket(c.s, cl.cloudId);
        return List.of(m("cloudId", cl.cloudId, "cloudName", cl.cloudName, "cloudUri", cl.cloudUri, "cloudMUri", cl.cloudMUri,
                "cloudProtocolEnum", cl.cloudProtocolEnum, "cloudCallback", cl.cloudUri + "/store/api/",
                "cloudVerifyApi", State.VERIFY_API, "ticket", t.ticket()));
    }

    // ===================================================================== passwords, registration, mobile

    private void passwords() {
        on("guac", "v1.0/registerSendCodeAnon", Need.NONE, c -> {
            String mobile = signedMobile(c, "accountName");
            Account a = st.accountByName(mobile);
            if (a != null && a.password != null) throw refuse("该手机号已注册，请直接登录");
            st.sendCode("register", mobile);
            return List.of();
        });
        on("guac", "v1.0/registerVerifyAnon", Need.NONE, c -> {
            check(st.checkCode("register", c.need("accountName"), c.need("verifyCode"), false));
            return List.of();
        });
        on("guac", "v1.0/registerSetPasswordAnon", Need.NONE, c -> {
            String mobile = c.need("accountName"), password = c.need("password");
            Account a = st.accountByName(mobile);
            if (a != null && a.password != null) throw refuse("该手机号已注册，请直接登录");
            checkNewPassword(password);
            check(st.checkCode("register", mobile, c.need("verifyCode"), true));
            if (a == null) a = newAccount(mobile);
            a.password = password;
            return List.of();
        });
        on("guac", "v1.0/forgetPasswordSendCodeAnon", Need.NONE, c -> {
            String mobile = signedMobile(c, "accountName");
            if (st.accountByName(mobile) == null) throw refuse("该手机号尚未注册");
            st.sendCode("forget", mobile);
            return List.of();
        });
        on("guac", "v1.0/forgetPasswordVerifyAnon", Need.NONE, c -> {
            check(st.checkCode("forget", c.need("accountName"), c.need("verifyCode"), false));
            return List.of();
        });
        on("guac", "v1.0/forgetPasswordUpdatePasswordAnon", Need.NONE, c -> {
            String mobile = c.need("accountName"), password = c.need("password");
            Account a = st.accountByName(mobile);
            if (a == null) throw refuse("该手机号尚未注册");
            checkNewPassword(password);
            check(st.checkCode("forget", mobile, c.need("verifyCode"), true));
            a.password = password;
            return List.of();
        });
        on("guac", "v1.0/updateAccountPasswordBySmsSendAccount", Need.ANY, c -> {
            Account a = c.account();
            if (!State.isMobile(a.mobile)) throw refuse("账号未绑定手机号");
            st.sendCode("changePassword", a.mobile);
            return List.of();
        });
        on("guac", "v1.0/updateAccountPasswordBySmsAccount", Need.ANY, c -> {
            Account a = c.account();
            String password = c.need("newPassword");
            checkNewPassword(password);
            check(st.checkCode("changePassword", a.mobile, c.need("code"), true));
            a.password = password;
            return List.of();
        });
        on("store", "v1.0/changePassword", Need.CLOUD, c -> {
            Account a = c.account();
            String password = c.need("newPassword");
            if (a.password == null || !a.password.equals(c.need("oldPassword"))) throw refuse("原密码错误");
            checkNewPassword(password);
            a.password = password;
            return List.of();
        });
        on("store", "v1.0/bindMobileSendVerifyCodeAccount", Need.CLOUD, c -> {
            String mobile = c.need("mobile");
            if (!State.isMobile(mobile)) throw refuse("手机号格式不正确");
            checkMobileFree(c.account(), mobile);
            st.sendCode("bindMobile", mobile);
            return List.of();
        });
        on("store", "v1.0/bindMobileCheckVerifyCodeAccount", Need.CLOUD, c -> {
            String mobile = c.need("mobile");
            Account a = c.account();
            checkMobileFree(a, mobile);
            check(st.checkCode("bindMobile", mobile, c.need("verifyCode"), true));
            a.mobile = mobile;
            a.accountName = mobile;
            return List.of();
        });
    }

    /** The mobile (parameter key) of a code request signed like LoginModel's: md5(mobile + timestamp + secret). */
    private static String signedMobile(Call c, String key) throws Refused {
        String mobile = c.need(key);
        if (!State.isMobile(mobile)) throw refuse("手机号格式不正确");
        if (!State.validSignature(mobile, c.need("timestamp"), c.need("signature"))) throw refuse("签名校验失败");
        return mobile;
    }

    private static void checkNewPassword(String password) throws Refused {
        if (password.contains(" ")) throw refuse("密码不能包含空格");
        if (password.length() < 6) throw refuse("密码长度不能少于6位");
    }

    private void checkMobileFree(Account a, String mobile) throws Refused {
        if (mobile.equals(a.mobile)) throw refuse("新手机号与当前手机号相同");
        Account other = st.accountByName(mobile);
        if (other != null && other != a) throw refuse("该手机号已被其他账号使用");
    }

    // ===================================================================== children, account info, photos

    private void children() {
        on("store", "v1.0/inquireFamilyStudentListAccount", Need.CLOUD, c -> {
            List<Object> out = new ArrayList<>();
            for (Parent p : st.childrenOf(c.s.accountId, c.s.cloudId)) out.add(familyStudent(p));
            return page(c, out);
        });
        on("store", "v1.0/selectFamilyStudent", Need.CLOUD, c -> {
            long id = c.needLong("familyStudentId");
            for (Parent p : st.childrenOf(c.s.accountId, c.s.cloudId)) {
                if (p.familyStudentId == id) {
                    c.s.familyStudentId = id;
                    return List.of();
                }
            }
            throw refuse("孩子不存在");
        });
        on("store", "v2.0/inquireCurrentUserParentRoleInfoAccount", Need.CLOUD, c -> {
            Account a = c.account();
            Parent p = null;
            try {
                p = c.currentParent();
            } catch (Refused none) {
                // no child chosen yet: the account part only
            }
            Student s = p == null ? null : st.student(p.studentId);
            return List.of(m("tenantId", s == null ? null : s.tenantId, "accountId", a.accountId,
                    "domain", st.cloud(c.s.cloudId).cloudUri, "accountName", a.name, "gender", a.gender, "mobile", a.mobile,
                    "picUuid", a.picUuid, "studentId", s == null ? null : s.studentId, "studentName", s == null ? null : s.name,
                    "studentRelation", p == null ? null : p.relation, "adminFlag", false));
        });
        on("store", "v2.0/verificationInvitationCode", Need.CLOUD, c -> {
            SchoolClass k = classByInvite(c.s.cloudId, c.need("code"));
            Tenant t = st.tenant(k.tenantId);
            return List.of(m("schoolName", t.name, "schoolId", t.tenantId, "gradeName", k.gradeName, "classId", k.classId, "className", k.className));
        });
        on("store", "v2.0/associatedWithChildren", Need.CLOUD, c -> {
            SchoolClass k = st.schoolClass(c.needLong("classId"));
            if (k == null || k.tenantId != c.needLong("schoolId") || !c.s.cloudId.equals(st.tenant(k.tenantId).cloudId)) throw refuse("班级不存在");
            String name = c.need("studentName"), idCard = c.p("studentIDCARD"), number = c.p("studentNumber");
            int gender = c.intOr("gender", 0);
            if (gender != 1 && gender != 2) throw refuse("请选择性别");
            Student found = null;
            for (Student s : st.seed.students) {
                if (s.classId == k.classId && s.name.equals(name)
                        && (idCard != null && idCard.equalsIgnoreCase(s.idCard) || number != null && !number.isEmpty() && number.equals(s.studentNumber))) {
                    found = s;
                }
            }
            if (found == null) {
                if (c.intOr("forced", 0) != 1) throw refuse("查询不到对应学生，请确认孩子信息或直接加入班级");
                found = new Student();
                found.studentId = st.newId();
                found.tenantId = k.tenantId;
                found.classId = k.classId;
                found.name = name;
                found.idCard = idCard;
                found.studentNumber = number;
                found.gender = gender;
                found.actived = 0; // joined by the parent, not yet confirmed by the school
                st.seed.students.add(found);
            }
            for (Parent p : st.childrenOf(c.s.accountId, null)) if (p.studentId == found.studentId) throw refuse("您已绑定该孩子");
            Parent link = new Parent();
            link.familyStudentId = st.newId();
            link.accountId = c.s.accountId;
            link.studentId = found.studentId;
            link.relation = "家长";
            st.seed.parents.add(link);
            return List.of();
        });
        on("store", "v1.0/updateStudentPhoto", Need.CLOUD, c -> {
            c.needLong("studentId"); // required here, though member() would fall back to the current child
            String uuid = c.need("picUuid");
            Student s = c.member("studentId");
            if (s.tenantId != c.needLong("schoolId")) throw refuse("孩子不在该学校");
            if (!st.files.containsKey(uuid)) throw refuse("图片不存在，请重新上传");
            s.photoUuid = uuid;
            return List.of();
        });
        on("store", "v1.0/updateAccountPictureUuid", Need.CLOUD, c -> {
            String uuid = c.need("pictureUuid");
            if (!st.files.containsKey(uuid)) throw refuse("图片不存在，请重新上传");
            c.account().picUuid = uuid;
            return List.of();
        });
    }

    private SchoolClass classByInvite(String cloudId, String code) throws Refused {
        for (SchoolClass k : st.seed.classes) {
            if (k.inviteCode != null && k.inviteCode.equalsIgnoreCase(code) && cloudId.equals(st.tenant(k.tenantId).cloudId)) return k;
        }
        throw refuse("邀请码无效，请确认后重新输入");
    }

    private Map<String, Object> familyStudent(Parent p) {
        Student s = st.student(p.studentId);
        SchoolClass k = st.schoolClass(s.classId);
        Tenant t = st.tenant(s.tenantId);
        return m("familyStudentId", p.familyStudentId, "studentId", s.studentId, "studentName", s.name, "gender", s.gender,
                "studentPhotoUuid", s.photoUuid, "schoolName", t.name, "tenantId", t.tenantId, "classId", s.classId,
                "studentGrade", k.gradeName, "studentClass", k.className, "memberDataId", String.valueOf(s.studentId),
                "actived", s.actived, "relation", p.relation);
    }

    // ===================================================================== plugins, products, updates

    private void plugins() {
        on("store", "v1.1/inquireProductUsableListForFamilyAccount", Need.CLOUD, c -> {
            List<Object> out = new ArrayList<>();
            for (String key : c.tenant().plugins) out.add(pluginItem(st.plugin(key)));
            return page(c, out);
        });
        on("store", "v2.0/inquirePlatformPluginListAnon", Need.NONE, c -> {
            List<Object> out = new ArrayList<>();
            for (Plugin p : st.seed.plugins) if (p.platform) out.add(pluginItem(p));
            return page(c, out);
        });
        on("store", "v1.1/inquireProductActivedAccount", Need.CLOUD, c -> {
            List<Object> out = new ArrayList<>();
            for (String key : c.tenant().plugins) out.add(product(st.plugin(key), true));
            return page(c, out);
        });
        on("store", "v1.1/inquireProductUnActivedAccount", Need.CLOUD, c -> {
            List<String> active = c.tenant().plugins;
            List<Object> others = new ArrayList<>();
            for (Plugin p : st.seed.plugins) if (!p.platform && !active.contains(p.appKey)) others.add(product(p, false));
            Page pg = page(c, others);
            return new Page(List.of(m("activedProductCount", active.size(), "unActivedProductList", pg.items())), pg.totalPageCount());
        });
        on("store", "v1.0/checkForUpdateTenant", Need.ANY, c -> {
            List<String> keys = c.f.all("appKey"), versions = c.f.all("appVersion");
            if (keys.isEmpty()) throw refuse("缺少参数: appKey");
            List<Object> out = new ArrayList<>();
            State.Release app = st.seed.appRelease;
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i), version = i < versions.size() ? versions.get(i) : null;
                boolean older;
                if (key.equals(app.appKey)) {
                    older = State.compareVersions(version, app.latestVersion) < 0;
                    out.add(m("appKey", key, "upgrade", older ? (app.forced ? "2" : "1") : "0", "latestVersion", app.latestVersion,
                            "content", app.content, "downloadUrl", app.downloadUrl));
                } else if (st.plugin(key) != null) {
                    Plugin p = st.plugin(key);
                    older = State.compareVersions(version, p.version) < 0;
                    out.add(m("appKey", key, "upgrade", older ? "1" : "0", "latestVersion", p.version, "downloadUrl", downloadUrl(p.fileUuid), "hash", p.hash));
                }
            }
            return out;
        });
    }

    private String downloadUrl(String fileUuid) {
        return st.baseUrl + "/fs/api/v1.0/downloadFile.file?fileUuid=" + URLEncoder.encode(fileUuid, StandardCharsets.UTF_8);
    }

    private Map<String, Object> pluginItem(Plugin p) {
        return m("appKey", p.appKey, "appName", p.appName, "appLogoUuid", p.appLogoUuid, "description", p.description,
                "latestVersion", p.version, "downloadUrl", downloadUrl(p.fileUuid), "hash", p.hash, "type", p.type,
                "state", 1, "dueFlag", 0, "messageShow", 1);
    }

    private Map<String, Object> product(Plugin p, boolean active) {
        return m("productId", 9101L + st.seed.plugins.indexOf(p), "productName", p.appName, "shortName", p.appName, "description", p.description,
                "photoUuid", p.appLogoUuid, "freeFlag", 1, "state", active ? 1 : 0, "dueFlag", 0, "versionFlag", 0,
                "targetData", p.appKey, "downloadUrl", downloadUrl(p.fileUuid), "version", p.version);
    }

    // ===================================================================== messages and push

    private void messages() {
        on("store", "v1.0/inquirePushMessageListAccount", Need.CLOUD, c -> {
            Student s = c.member("memberDataId");
            return page(c, messageItems(s, null, c.p("read")));
        });
        on("store", "v1.0/inquirePushMessageListOfPluginCodeAccount", Need.CLOUD, c -> {
            Student s = c.current();
            return page(c, messageItems(s, c.need("pluginCode"), c.p("read")));
        });
        on("store", "v1.0/updatePushMessageAccount", Need.CLOUD, c -> {
            List<String> ids = c.f.all("messageId");
            if (ids.isEmpty()) throw refuse("缺少参数: messageId");
            for (String id : ids) for (long sid : mine(c, messageById(id))) messageById(id).readBy.add(sid);
            return List.of();
        });
        // the pull handler's call sends messageIdList only; the push one also messageUuidList
        Api received = c -> {
            List<Message> acked = new ArrayList<>();
            for (String id : c.f.all("messageIdList")) acked.add(messageById(id));
            for (String uuid : c.f.all("messageUuidList")) acked.add(messageByUuid(uuid));
            for (Message msg : acked) msg.receivedBy.addAll(mine(c, msg));
            return List.of();
        };
        on("store", "v1.0/updateMessageDeviceReceiveStateAccount", Need.CLOUD, received);
        on("store", "v1.0/updatePushMessageDeviceReceiveStateAccount", Need.CLOUD, received);
        on("store,MS", "v1.0/inquireMsPushMessageDetailGlobal", Need.CLOUD, c -> {
            Message msg = messageByUuid(c.need("messageUuid"));
            List<Long> ids = mine(c, msg);
            Student first = ids.isEmpty() ? null : st.student(ids.get(0));
            Map<String, Object> extra = m("pushMessageTo", String.valueOf(c.s.accountId), "tenantId", msg.tenantId,
                    "messageRefId", msg.messageRefId, "messagePluginKey", msg.pluginCode, "isolationId", first == null ? null : first.classId,
                    "pushMessageUuid", msg.pushMessageUuid, "messageId", msg.messageId, "memberDataId", first == null ? null : String.valueOf(first.studentId),
                    "extraJson", extraJson(msg, first == null ? 0 : first.studentId), "messageCreateDateTime", msg.createDate,
                    "messageExpiredDate", msg.expiredDate, "sourceImageUuid", msg.sourceImgUuid, "sourceName", msg.sourceName,
                    "actionCode", msg.actionCode, "clickAction", msg.clickAction);
            return List.of(m("studentIdList", ids, "extra", st.gson.toJson(extra), "content", msg.title, "summary", msg.summary));
        });
        on("store", "v1.0/inquireTodoCenterAppStatusAccount", Need.CLOUD, c -> {
            Student s = c.member("isolationId");
            List<Object> out = new ArrayList<>();
            for (String key : st.tenant(s.tenantId).plugins) {
                int unread = unread(key, s.studentId);
                out.add(m("pluginKey", key, "appkey", key, "productCode", key, "msgType", 1, "todoType", 1, "todoCount", unread,
                        "count", unread, "unreadMsg", unread, "todoDynamic", 0));
            }
            return out;
        });
    }

    private Message messageById(String id) throws Refused {
        try {
            Message msg = st.message(Long.parseLong(id));
            if (msg != null) return msg;
        } catch (NumberFormatException ignored) {
            // falls through to the refusal
        }
        throw refuse("消息不存在: " + id);
    }

    private Message messageByUuid(String uuid) throws Refused {
        for (Message msg : st.seed.messages) if (uuid.equals(msg.pushMessageUuid)) return msg;
        throw refuse("消息不存在: " + uuid);
    }

    /** The message's receivers that are children of the caller. */
    private List<Long> mine(Call c, Message msg) {
        List<Long> out = new ArrayList<>();
        for (Parent p : st.childrenOf(c.s.accountId, null)) if (msg.studentIds.contains(p.studentId)) out.add(p.studentId);
        return out;
    }

    /** read: "1" unread only, "2" read only, anything else (the app sends 0) every message. Newest first; agency messages are left out. */
    private List<Object> messageItems(Student s, String pluginCode, String read) {
        List<Message> found = new ArrayList<>();
        for (Message msg : st.seed.messages) {
            if (!msg.studentIds.contains(s.studentId) || msg.agency) continue;
            if (pluginCode != null && !pluginCode.equals(msg.pluginCode)) continue;
            boolean isRead = msg.readBy.contains(s.studentId);
            if ("1".equals(read) && isRead || "2".equals(read) && !isRead) continue;
            found.add(msg);
        }
        found.sort(Comparator.comparing((Message x) -> x.createDate).thenComparingLong(x -> x.messageId).reversed());
        List<Object> out = new ArrayList<>();
        for (Message msg : found) {
            Plugin p = st.plugin(msg.pluginCode);
            int pluginUnread = unread(msg.pluginCode, s.studentId);
            out.add(m("messageId", String.valueOf(msg.messageId), "messageMemberId", msg.messageId + "-" + s.studentId,
                    "pluginCode", msg.pluginCode, "pluginName", p == null ? msg.pluginCode : p.appName, "title", msg.title,
                    "summary", msg.summary, "createDate", msg.createDate, "extraJson", extraJson(msg, s.studentId),
                    "referenceId", msg.messageRefId, "actionCode", msg.actionCode, "sourceName", msg.sourceName,
                    "sourceImgUuid", msg.sourceImgUuid, "unread", msg.readBy.contains(s.studentId) ? 0 : 1,
                    "deviceReceived", msg.receivedBy.contains(s.studentId) ? 1 : 0, "gotoActionEnum", msg.clickAction,
                    "pluginUnreadCount", pluginUnread));
        }
        return out;
    }

    /** How many of the plugin's messages to the student (agency ones included) the student has not read. */
    private int unread(String pluginCode, long studentId) {
        int n = 0;
        for (Message msg : st.seed.messages) {
            if (pluginCode.equals(msg.pluginCode) && msg.studentIds.contains(studentId) && !msg.readBy.contains(studentId)) n++;
        }
        return n;
    }

    private String extraJson(Message msg, long studentId) {
        return st.gson.toJson(m("tenantId", msg.tenantId, "messageRefId", msg.messageRefId, "studentId", studentId));
    }

    // ===================================================================== contacts, organizations, grades, classes

    private void contacts() {
        on("store", "v1.0/inquireMobileStudentAddressListAccount", Need.CLOUD, c -> {
            Student me = c.current();
            List<Object> teachers = new ArrayList<>();
            for (Teacher t : teachersOf(me.classId)) {
                teachers.add(m("teacherAccountId", String.valueOf(t.teacherAccountId), "teacherName", t.name,
                        "teacherProfileUuid", t.profileUuid, "headerFlag", t.headerClassIds.contains(me.classId) ? 1 : 0,
                        "courseList", courses(t, me.classId)));
            }
            Page pg = page(c, teachers);
            List<Object> parents = new ArrayList<>();
            if (c.intOr("pageIndex", 1) <= 1) {
                for (Parent p : st.seed.parents) {
                    Student s = st.student(p.studentId);
                    if (s.classId == me.classId && p.accountId != c.s.accountId) parents.add(parentItem(p));
                }
            }
            return new Page(List.of(m("teacherList", pg.items(), "parentList", parents)), pg.totalPageCount());
        });
        on("store", "v1.0/inquireMobileTeacherDetailAccount", Need.CLOUD, c -> {
            Student me = c.current();
            long id = c.needLong("teacherAccountId");
            for (Teacher t : st.seed.teachers) {
                if (t.teacherAccountId != id || t.tenantId != me.tenantId) continue;
                List<Object> classes = new ArrayList<>(), positions = new ArrayList<>();
                Set<Long> ids = new LinkedHashSet<>(t.headerClassIds);
                for (State.Course k : t.courses) ids.add(k.classId);
                for (long classId : ids) {
                    SchoolClass k = st.schoolClass(classId);
                    classes.add(m("classId", classId, "gradeName", k.gradeName, "className", k.className));
                }
                for (String pos : t.positions) positions.add(m("positionName", pos));
                return List.of(m("teacherAccountId", String.valueOf(t.teacherAccountId), "teacherName", t.name, "gender", t.gender,
                        "teacherProfileUuid", t.profileUuid, "headerFlag", t.headerClassIds.contains(me.classId) ? 1 : 0,
                        "mobile", t.mobile, "email", t.email, "courseList", courses(t, me.classId),
                        "organizationList", positions, "relationClassList", classes));
            }
            throw refuse("老师不存在");
        });
        on("store", "v1.0/inquireMobileFamilyDetailAccount", Need.CLOUD, c -> {
            Student me = c.current();
            long id = c.needLong("familyId");
            for (Parent p : st.seed.parents) {
                if (p.familyStudentId == id && st.student(p.studentId).tenantId == me.tenantId) {
                    Map<String, Object> item = parentItem(p);
                    Student s = st.student(p.studentId);
                    SchoolClass k = st.schoolClass(s.classId);
                    item.put("familyMobile", st.account(p.accountId).mobile);
                    item.put("relationClassList", List.of(m("classId", k.classId, "gradeName", k.gradeName, "className", k.className)));
                    return List.of(item);
                }
            }
            throw refuse("家长不存在");
        });
        on("store", "v1.0/inquireEmployeePositionListTenant", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId;
            List<Object> out = new ArrayList<>();
            for (Employee e : st.seed.employees) if (e.tenantId == tenantId) out.add(employeeItem(e));
            return page(c, out);
        });
        on("store", "v1.0/inquireEmployeePositionListByOrgIdTenant", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId, orgId = c.needLong("orgId");
            List<Object> out = new ArrayList<>();
            for (Employee e : st.seed.employees) if (e.tenantId == tenantId && (orgId == 0 || e.orgIds.contains(orgId))) out.add(employeeItem(e));
            return page(c, out);
        });
        on("store", "v1.0/inquireEmployeeDetail", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId, id = c.needLong("employeeId");
            for (Employee e : st.seed.employees) if (e.employeeId == id && e.tenantId == tenantId) return List.of(employeeItem(e));
            throw refuse("人员不存在");
        });
        // datas is a String holding a JSON list, as the app reads it
        on("store", "v1.0/inquireOrganizationList", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId;
            List<Object> out = new ArrayList<>();
            for (Organization o : st.seed.organizations) {
                if (o.tenantId == tenantId) out.add(m("organizationId", o.organizationId, "parentId", o.parentId, "name", o.name));
            }
            return st.gson.toJson(out);
        });
        on("store", "v1.0/inquireGradeListTenant", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId;
            Set<String> grades = new LinkedHashSet<>();
            for (SchoolClass k : st.seed.classes) if (k.tenantId == tenantId) grades.add(k.gradeName);
            return List.of(m("gradeList", new ArrayList<>(grades)));
        });
        on("store", "v1.0/inquireClassesListByGrade", Need.CLOUD, c -> {
            long tenantId = c.tenant().tenantId;
            String grade = c.need("grade");
            List<Object> out = new ArrayList<>();
            for (SchoolClass k : st.seed.classes) {
                if (k.tenantId == tenantId && grade.equals(k.gradeName)) {
                    out.add(m("classId", k.classId, "className", k.className, "gradeName", k.gradeName));
                }
            }
            return out;
        });
    }

    private List<Teacher> teachersOf(long classId) {
        List<Teacher> out = new ArrayList<>();
        for (Teacher t : st.seed.teachers) {
            boolean teaches = t.headerClassIds.contains(classId);
            for (State.Course k : t.courses) teaches |= k.classId == classId;
            if (teaches) out.add(t);
        }
        return out;
    }

    private static List<Object> courses(Teacher t, long classId) {
        List<Object> out = new ArrayList<>();
        for (State.Course k : t.courses) if (k.classId == classId) out.add(m("courseName", k.courseName));
        return out;
    }

    private Map<String, Object> parentItem(Parent p) {
        Account a = st.account(p.accountId);
        return m("familyId", String.valueOf(p.familyStudentId), "familyName", a.name, "familyProfileUuid", a.picUuid,
                "studentName", st.student(p.studentId).name, "relation", p.relation);
    }

    private static Map<String, Object> employeeItem(Employee e) {
        return m("employeeId", e.employeeId, "tenantId", e.tenantId, "accountId", e.accountId, "name", e.name, "gender", e.gender,
                "mobile", e.mobile, "telephone", e.telephone, "email", e.email, "workPhone", e.workPhone, "empCode", e.empCode,
                "photoId", e.photoId, "positionNames", e.positionNames, "orgIds", e.orgIds);
    }

    // ===================================================================== settings, device, records, news, pay

    private void settings() {
        on("store", "v1.0/updateAccountPushToken", Need.CLOUD, c -> {
            st.pushTokens.put(c.s.accountId, new State.Token(c.need("deviceId"), c.p("platformCode"), c.p("deviceInfo"), c.p("channel")));
            return List.of();
        });
        on("store", "v1.0/logout", Need.ANY, c -> {
            c.s.valid = false;
            Session base = c.s.baseUuid == null ? null : st.sessions.get(c.s.baseUuid);
            if (base != null) base.valid = false;
            State.Token t = st.pushTokens.get(c.s.accountId);
            if (t != null && t.deviceId().equals(c.p("deviceId"))) st.pushTokens.remove(c.s.accountId);
            return List.of();
        });
        on("store", "v1.0/createFeedback", Need.CLOUD, c -> {
            String content = c.need("content");
            if (content.length() > 200) throw refuse("反馈内容不能超过200字");
            st.feedback.add(m("accountName", c.account().accountName, "phone", c.p("phone"), "content", content,
                    "from", c.p("from"), "time", now()));
            return List.of();
        });
        on("store", "v1.0/insertStudentAccessRecord", Need.CLOUD, c -> {
            c.need("appKey"); // nothing keeps the record
            return List.of();
        });
        on("store", "v1.0/inquireArticleListForMobile", Need.CLOUD, c -> {
            String forum = c.p("forumCode");
            List<Object> out = new ArrayList<>();
            for (Article a : st.seed.articles) {
                if (forum != null && forum.equals(a.forumCode)) out.add(m("articleId", a.articleId, "articleTitle", a.articleTitle, "picUrl", a.picUrl));
            }
            return page(c, out);
        });
        on("store", "v1.0/inquireClassDynamicsUnreadMessageAccount", Need.CLOUD, c -> {
            List<Object> out = new ArrayList<>();
            for (Dynamic d : dynamicsOf(c.current().classId)) out.add(m("dynamicId", d.dynamicId, "photoId", d.photoId, "createDate", d.createDate));
            return out;
        });
        on("store", "v1.0/inquireClassDynamicsLatestPhotoIdAccount", Need.CLOUD, c -> {
            List<Dynamic> ds = dynamicsOf(c.current().classId);
            return List.of(m("haveNewMsg", !ds.isEmpty(), "photoId", ds.isEmpty() ? null : ds.get(0).photoId));
        });
        // WeChat's app-pay parameters for an unpaid order of one of the account's children; paySign is the upper-case
        // md5 of the other parameters as key=value pairs in key order, followed by the merchant key
        on("store", "v1.0/inquirePayParameterForAppWXGlobal", Need.CLOUD, c -> {
            String outTradeNo = c.need("outTradeNo"), appId = c.need("appId");
            State.Order order = null;
            for (State.Order o : st.seed.orders) {
                for (Parent p : st.childrenOf(c.s.accountId, c.s.cloudId)) if (o.outTradeNo.equals(outTradeNo) && p.studentId == o.studentId) order = o;
            }
            if (order == null) throw refuse("订单不存在或已关闭: " + outTradeNo);
            String nonceStr = UUID.randomUUID().toString().replace("-", "");
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // In this stub the prepayId is made up locally: "wx" plus the first 28 hex digits of
            // md5(outTradeNo + nonceStr). WeChat Pay instead issues a prepay id from its
            // unified-order call, so this value is never known to WeChat.
            String prepayId = "wx" + State.md5(order.outTradeNo + nonceStr).substring(0, 28);
            String signed = "appid=" + appId + "&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + State.WX_MCH_ID
                    + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + State.WX_MCH_KEY;
            return List.of(m("appId", appId, "mchId", State.WX_MCH_ID, "prepayId", prepayId, "nonceStr", nonceStr,
                    "timeStamp", timeStamp, "paySign", State.md5(signed).toUpperCase()));
        });
    }

    private List<Dynamic> dynamicsOf(long classId) {
        List<Dynamic> out = new ArrayList<>();
        for (Dynamic d : st.seed.classDynamics) if (d.classId == classId) out.add(d);
        out.sort(Comparator.comparing((Dynamic d) -> d.createDate).reversed());
        return out;
    }

    // ===================================================================== /fs/api files

    private void fs(HttpExchange ex, String rest, Form f) throws IOException {
        switch (rest) {
            case "v1.0/uploadFile.json" -> {
                Form.Part part = f.file("file");
                if (part == null || part.bytes().length == 0) {
                    sendJson(ex, 200, m("status", "500", "message", "缺少上传文件", "act", "uploadFile", "flag", "fail", "msg", "缺少上传文件",
                            "version", "1.0", "data", List.of(), "datas", List.of(), "totalPageCount", 0));
                    log(ex, "500 no file");
                    return;
                }
                String uuid;
                synchronized (st) {
                    uuid = st.storeFile(part.fileName(), part.contentType(), part.bytes());
                }
                List<Object> data = List.of(m("fileUuid", uuid, "fileName", part.fileName(), "fileSize", part.bytes().length));
                sendJson(ex, 200, m("status", "200", "message", "", "act", "uploadFile", "flag", "success", "msg", "",
                        "version", "1.0", "data", data, "datas", data, "totalPageCount", 1));
                log(ex, "200 stored " + uuid + " (" + part.bytes().length + " bytes)");
            }
            case "v1.0/viewPic.file", "v1.0/downloadFile.file" -> {
                String uuid = f.get("fileUuid");
                State.StoredFile file;
                boolean known;
                synchronized (st) {
                    file = uuid == null || st.withheldFiles.contains(uuid) ? null : st.files.get(uuid);
                    known = st.hasPicture(uuid);
                }
                if (file != null) {
                    String type = file.contentType() == null ? "application/octet-stream" : file.contentType();
                    if (rest.startsWith("v1.0/download")) {
                        ex.getResponseHeaders().set("Content-Disposition",
                                "attachment; filename=\"" + URLEncoder.encode(file.name(), StandardCharsets.UTF_8) + "\"");
                    }
                    send(ex, 200, type, file.bytes());
                    log(ex, "200 " + file.bytes().length + " bytes");
                } else if (known && rest.startsWith("v1.0/viewPic")) {
                    int size = Math.max(16, Math.min(256, new Call(f, null).intOr("size", 128)));
                    send(ex, 200, "image/png", State.png(size, size, State.colourOf(uuid)));
                    log(ex, "200 placeholder");
                } else {
                    send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + uuid).getBytes(StandardCharsets.UTF_8));
                    log(ex, "404");
                }
            }
            default -> {
                send(ex, 404, "text/plain; charset=UTF-8", "no such fs call".getBytes(StandardCharsets.UTF_8));
                log(ex, "404");
            }
        }
    }

    // ===================================================================== /home/2.0/app pages

    private void page(HttpExchange ex, String name) throws IOException {
        String title, body;
        switch (name) {
            case "about_family.html" -> {
                title = "关于我们";
                body = "<p>家校通是学校与家长之间的沟通工具：查看孩子的班级通知、请假、课后延时、营养餐和订单。</p>"
                        + "<p>服务热线：400-000-0000</p>";
            }
            case "help_family.html" -> {
                title = "帮助中心";
                body = "<h3>如何登录？</h3><p>使用学校登记的家长手机号，通过验证码或密码登录。</p>"
                        + "<h3>如何添加孩子？</h3><p>在“我的孩子”页面点击添加，输入班主任提供的8位班级邀请码。</p>"
                        + "<h3>收不到验证码？</h3><p>请确认手机号正确，60秒后可重新获取。</p>";
            }
            default -> {
                send(ex, 404, "text/plain; charset=UTF-8", "no such page".getBytes(StandardCharsets.UTF_8));
                log(ex, "404");
                return;
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        log(ex, "200");
    }

    // ===================================================================== output

    private void sendJson(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", st.gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void log(HttpExchange ex, String what) {
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + what);
    }
}
