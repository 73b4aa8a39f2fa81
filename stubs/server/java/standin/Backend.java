/*
 * Constructing the object loads seven JSON data files into plain maps and lists, and each later
 * call reads and changes those same objects in place. handle() is synchronized, so one request
 * runs at a time. It takes the method name from the path after the prefix and parses the form. It
 * sends the form through the call() switch, where an unknown name gives null and so a 404 text
 * reply. Checks such as user() and onlyFile() stop a call by throwing Refusal, whose ready-made
 * reply handle() sends instead. The outbox list is both the log of sent messages and the only
 * store of verification codes, so sendMsg must come before register, loginBymsg, forgetPwd,
 * changePwd, changePhone or cancelAccount can accept a code. A token from loginIn or loginBymsg is
 * what user() later checks. The public readers return copies, so the maps and lists they give out
 * can be changed without touching the server's state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server part: the app's backend (what com.iflytek.zhdj.utils.ShieldAsyncApp calls), one
 * form POST per call at /api/{method}. Every reply is {"flag","errCode","errMsg","data"}: flag
 * false with errCode "401" for a missing or unknown token, "405" for a token replaced by a newer
 * login; account calls answer flag true with data {"errCode": "200" or "403", "errMsg", "result"}.
 * It starts from the JSON in the data folder and keeps every change in memory for its run.
 */
public final class Backend {
    public static final String PREFIX = "/api/";
    private static final String OK = "200", REFUSED = "403";
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final FileServer files;
    private final Random random = new Random();
    private final List<Map<String, Object>> users;
    /** token -> user id; a token stays here after a newer login replaced it, to answer "405". */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, Object>> outbox = new ArrayList<>();
    private final Map<String, Object> content;
    private final List<Map<String, Object>> meetings;
    private final List<Map<String, Object>> messages;
    private final List<Map<String, Object>> venues;
    private final Map<String, Object> dicts;
    private final Map<String, Object> versions;
    private final Map<String, Long> labelClicks = new LinkedHashMap<>();
    private int nextId = 1000;

    /** Thrown by a check to answer with the reply it carries. */
    private static final class Refusal extends RuntimeException {
        final Map<String, Object> reply;

        Refusal(Map<String, Object> reply) {
            super(String.valueOf(reply.get("errMsg")), null, false, false);
            this.reply = reply;
        }
    }

    @SuppressWarnings("unchecked")
    Backend(File dataDir, String base, FileServer files) throws IOException {
        this.files = files;
        users = (List<Map<String, Object>>) (Object) Json.array(load(dataDir, "users.json", base));
        content = Json.object(load(dataDir, "content.json", base));
        meetings = (List<Map<String, Object>>) (Object) Json.array(load(dataDir, "meetings.json", base));
        messages = (List<Map<String, Object>>) (Object) Json.array(load(dataDir, "messages.json", base));
        venues = (List<Map<String, Object>>) (Object) Json.array(load(dataDir, "venues.json", base));
        dicts = Json.object(load(dataDir, "dicts.json", base));
        versions = Json.object(load(dataDir, "versions.json", base));
    }

    /**
     * A data file's text with "${base}" replaced by this server's address and "${today}",
     * "${today+N}", "${today-N}" by dates (yyyy-MM-dd) counted from the day it starts.
     */
    private static String load(File dataDir, String name, String base) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        text = text.replace("${base}", base);
        Matcher m = Pattern.compile("\\$\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- what a test may read -------------------------------------------------------------

    /** Every SMS sent so far, oldest first: {phone, code, text, time}. */
    public synchronized List<Map<String, Object>> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The code most recently sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (phone.equals(outbox.get(i).get("phone"))) return (String) outbox.get(i).get("code");
        }
        return null;
    }

    /** A copy of the stored account with this phone (password included), or null. */
    public synchronized Map<String, Object> account(String phone) {
        Map<String, Object> u = byPhone(phone);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** How often each tag id was reported by statisticsLabel. */
    public synchronized Map<String, Long> labelClicks() {
        return new LinkedHashMap<>(labelClicks);
    }

    // ---- dispatch ---------------------------------------------------------------------------

    synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(PREFIX.length());
        Http.Form f = Http.form(ex);
        Object reply;
        try {
            reply = call(method, f);
        } catch (Refusal r) {
            reply = r.reply;
        }
        if (reply == null) {
            Http.text(ex, 404, "no such call: " + method);
        } else {
            Http.json(ex, reply);
        }
    }

    private Object call(String method, Http.Form f) throws IOException {
        switch (method) {
            case "addLoginNum": return addLoginNum(f);
            case "checkToken": user(f); return ok("valid");
            case "getUserInfo": return ok(publicUser(user(f)));
            case "getBannerImg": return ok(map("scroll", content.get("banners")));
            case "getHomeTabTitle": return ok(content.get("columns"));
            case "getHomeTabDetail": return homeTabDetail(f);
            case "getHomeServiceList": return serviceGroups(true);
            case "getServiceList": return serviceGroups(false);
            case "statisticsLabel": return statisticsLabel(f);
            case "getVersion": return version(f);
            case "getMap": return map(f);
            case "meetingScan": return meetingScan(f);
            case "courseStatistics": return courseStatistics(f);
            case "myIntegral": return myIntegral(f);
            case "getHotMaterialList": return hotMaterials(f);
            case "getPartyNum": return partyNum(f);
            case "getPartyAllList": return partyList(f);
            case "getMessageList": return messageList(f);
            case "clearMessage": return clearMessage(f);
            case "sendMsg": return sendMsg(f);
            case "loginIn": return loginIn(f);
            case "loginBymsg": return loginByCode(f);
            case "register": return register(f);
            case "forgetPwd": return forgetPwd(f);
            case "changePwd": return changePwd(f);
            case "changePhone": return changePhone(f);
            case "loginOut": return loginOut(f);
            case "cancelAccount": return cancelAccount(f);
            case "changeSex": return changeSex(f);
            case "getNationList": return ok(map("mz", dicts.get("mz")));
            case "editNation": return editDict(f, "mz", "nationality", "nationalityTxt");
            case "getPositionList": user(f); return ok(map("yh_rank", dicts.get("yh_rank")));
            case "editPosition": return editDict(f, "yh_rank", null, "yhRank");
            case "uploadHead": return uploadHead(f);
            case "getVertifyInfo": return vertifyInfo(f);
            case "submitImg": return submitImg(f);
            case "userAuthenticate": return authenticate(f, null);
            case "vertifyID": return authenticate(f, f.get("pics"));
            case "confirm": return confirm(f);
            default: return null;
        }
    }

    // ---- replies ----------------------------------------------------------------------------

    private static Map<String, Object> ok(Object data) {
        return map("flag", true, "errCode", OK, "errMsg", "操作成功", "data", data);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("flag", false, "errCode", code, "errMsg", msg, "data", null);
    }

    /** An account call's answer: flag true, the outcome inside data. */
    private static Map<String, Object> inner(boolean success, String msg, Object result) {
        return ok(map("errCode", success ? OK : REFUSED, "errMsg", msg, "result", result));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    private static int intOr(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** {rows, total} for page pageNo (from 1) of pageSize rows. */
    private static Map<String, Object> page(List<Map<String, Object>> all, String pageNo, String pageSize) {
        int no = Math.max(1, intOr(pageNo, 1)), size = Math.max(1, intOr(pageSize, 10));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        return map("rows", new ArrayList<>(all.subList(from, to)), "total", all.size());
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    // ---- accounts, tokens and codes ------------------------------------------------------

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users) if (phone.equals(u.get("yhSjhm"))) return u;
        return null;
    }

    private Map<String, Object> byId(String id) {
        for (Map<String, Object> u : users) if (id.equals(u.get("id"))) return u;
        return null;
    }

    /** The caller's account; refuses with "401" (no such session) or "405" (logged in elsewhere). */
    private Map<String, Object> user(Http.Form f) {
        Map<String, Object> u = optionalUser(f);
        if (u == null) throw new Refusal(fail("401", "没有此操作权限"));
        return u;
    }

    /** Like user(f), but a blank token means a guest (null). */
    private Map<String, Object> optionalUser(Http.Form f) {
        String token = f.get("token");
        if (token.isEmpty()) return null;
        String id = tokens.get(token);
        Map<String, Object> u = id == null ? null : byId(id);
        if (u == null) throw new Refusal(fail("401", "没有此操作权限"));
        if (!token.equals(u.get("token"))) throw new Refusal(fail("405", "您的账号已在其他设备登录"));
        return u;
    }

    /** A new session for the account; the one it had before now answers "405". */
    private String newToken(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (String) u.get("id"));
        u.put("token", token);
        return token;
    }

    /** Ends every session of the account (its tokens are forgotten, so they answer "401"). */
    private void endSessions(Map<String, Object> u) {
        tokens.values().removeIf(id -> id.equals(u.get("id")));
        u.remove("token");
    }

    /** True when code is the latest unexpired code sent to phone; a matched code is used up. */
    private boolean takeCode(String phone, String code) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Map<String, Object> sms = outbox.get(i);
            if (!phone.equals(sms.get("phone"))) continue;
            boolean good = !code.isEmpty() && code.equals(sms.get("code")) && !Boolean.TRUE.equals(sms.get("used"))
                    && System.currentTimeMillis() - num(sms.get("sentAt")) < CODE_LIFE_MS;
            if (good) sms.put("used", true);
            return good;
        }
        return false;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The account as the app reads it (UserBean): without password, session and counters. */
    private static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> copy = new LinkedHashMap<>(u);
        for (String k : new String[]{"password", "token", "study", "loginTimes", "continuous", "authFiles", "signs"}) copy.remove(k);
        return copy;
    }

    private Map<String, Object> loggedIn(Map<String, Object> u) {
        return inner(true, "登录成功", map("token", newToken(u), "userInfo", publicUser(u)));
    }

    private Object sendMsg(Http.Form f) {
        String phone = f.get("phone");
        if (!isPhone(phone)) return fail("400", "手机号码格式不正确");
        // The code is only added to the outbox here and no message is actually sent; it can be
        // read back through outbox() or lastCode().
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.add(map("phone", phone, "code", code, "text", "【智慧党建】您的验证码是" + code + "，5分钟内有效。",
                "time", now(), "sentAt", System.currentTimeMillis()));
        return ok(map("phone", phone));
    }

    private Object loginIn(Http.Form f) {
        Map<String, Object> u = byPhone(f.get("userName"));
        if (u == null || !f.get("password").equals(u.get("password"))) return inner(false, "用户名或密码错误", null);
        return loggedIn(u);
    }

    private Object loginByCode(Http.Form f) {
        Map<String, Object> u = byPhone(f.get("phone"));
        if (u == null) return inner(false, "该手机号未注册", null);
        if (!takeCode(f.get("phone"), f.get("code"))) return inner(false, "验证码错误或已过期", null);
        return loggedIn(u);
    }

    private Object register(Http.Form f) {
        String phone = f.get("phone");
        if (!isPhone(phone)) return inner(false, "手机号码格式不正确", null);
        if (byPhone(phone) != null) return inner(false, "该手机号已注册", null);
        if (f.get("password").length() < 8 || f.get("password").length() > 20) return inner(false, "密码长度应为8-20位", null);
        if (f.get("name").trim().isEmpty()) return inner(false, "请输入姓名", null);
        if (!takeCode(phone, f.get("code"))) return inner(false, "验证码错误或已过期", null);
        Map<String, Object> u = map("id", "u" + (nextId++), "yhSjhm", phone, "password", f.get("password"),
                "yhXm", f.get("name").trim(), "role", "05", "roleName", "群众", "yhSex", "", "yhRzzt", "0",
                "isVolunteer", "0", "isAdmin", "0", "yhjfDqjf", "0", "yhjfLjjf", "0", "yhZcsj", now(),
                "files", new ArrayList<>(), "loginTimes", 0L);
        users.add(u);
        return inner(true, "注册成功", map("id", u.get("id")));
    }

    private Object forgetPwd(Http.Form f) {
        Map<String, Object> u = byPhone(f.get("phone"));
        if (u == null) return inner(false, "该手机号未注册", null);
        if (!takeCode(f.get("phone"), f.get("code"))) return inner(false, "验证码错误或已过期", null);
        u.put("password", f.get("password"));
        endSessions(u);
        return inner(true, "密码已重置", null);
    }

    private Object changePwd(Http.Form f) {
        Map<String, Object> u = user(f);
        if (!f.get("phone").equals(u.get("yhSjhm"))) return inner(false, "手机号与当前账号不符", null);
        if (!takeCode(f.get("phone"), f.get("code"))) return inner(false, "验证码错误或已过期", null);
        u.put("password", f.get("password"));
        endSessions(u);
        return inner(true, "密码修改成功", null);
    }

    private Object changePhone(Http.Form f) {
        Map<String, Object> u = user(f);
        String phone = f.get("phone");
        if (!isPhone(phone)) return inner(false, "手机号码格式不正确", null);
        if (byPhone(phone) != null) return inner(false, "该手机号已被使用", null);
        if (!takeCode(phone, f.get("code"))) return inner(false, "验证码错误或已过期", null);
        u.put("yhSjhm", phone);
        return inner(true, "手机号修改成功", null);
    }

    /** The app sends the stored display name (yhXm): every account of that name is logged out. */
    private Object loginOut(Http.Form f) {
        int n = 0;
        for (Map<String, Object> u : users) {
            if (f.get("userName").equals(u.get("yhXm")) && u.containsKey("token")) {
                endSessions(u);
                n++;
            }
        }
        return ok(map("loggedOut", n));
    }

    private Object cancelAccount(Http.Form f) {
        Map<String, Object> u = user(f);
        if (!f.get("password").equals(u.get("password"))) return inner(false, "登录密码错误", null);
        if (!takeCode((String) u.get("yhSjhm"), f.get("code"))) return inner(false, "验证码错误或已过期", null);
        endSessions(u);
        users.remove(u);
        messages.removeIf(m -> u.get("id").equals(m.get("userId")));
        return inner(true, "账号已注销", null);
    }

    private Object addLoginNum(Http.Form f) {
        Map<String, Object> u = user(f);
        u.put("loginTimes", num(u.get("loginTimes")) + 1);
        return ok(map("loginTimes", u.get("loginTimes")));
    }

    // ---- profile ----------------------------------------------------------------------------

    private Object changeSex(Http.Form f) {
        Map<String, Object> u = user(f);
        String sex = f.get("sex");
        if (!sex.equals("01") && !sex.equals("02")) return fail("400", "性别参数错误");
        if ("1".equals(u.get("yhRzzt"))) return refusedWithin("已实名认证，不能修改性别");
        u.put("yhSex", sex);
        return ok(map("yhSex", sex));
    }

    /** flag true with errCode "403" on the reply itself (what InfoActivity and VertifyActivity read). */
    private static Map<String, Object> refusedWithin(String msg) {
        return map("flag", true, "errCode", REFUSED, "errMsg", msg, "data", map());
    }

    /** Sets codeField (if any) to the code and nameField to its name from dictionary dict. */
    private Object editDict(Http.Form f, String dict, String codeField, String nameField) {
        Map<String, Object> u = user(f);
        for (Map<String, Object> item : list(dicts.get(dict))) {
            if (f.get("code").equals(item.get("code"))) {
                if (codeField != null) u.put(codeField, item.get("code"));
                u.put(nameField, item.get("name"));
                return ok(item);
            }
        }
        return fail("400", "无此选项");
    }

    private Object uploadHead(Http.Form f) throws IOException {
        Map<String, Object> u = user(f);
        Http.Part part = onlyFile(f);
        String path = files.store(part);
        List<Object> list = new ArrayList<>();
        list.add(map("path", path));
        u.put("files", list);
        List<Object> vo = new ArrayList<>();
        vo.add(map("url", path, "name", part.fileName, "size", (long) part.bytes.length));
        return ok(map("result", map("uploadFileVoList", vo)));
    }

    private Object submitImg(Http.Form f) throws IOException {
        user(f);
        Http.Part part = onlyFile(f);
        List<Object> vo = new ArrayList<>();
        vo.add(map("url", files.store(part), "name", part.fileName, "size", (long) part.bytes.length));
        return ok(vo);
    }

    private static Http.Part onlyFile(Http.Form f) {
        for (Http.Part p : f.files) if ("file".equals(p.field)) return p;
        throw new Refusal(fail("400", "请选择上传的文件"));
    }

    private Object vertifyInfo(Http.Form f) {
        Map<String, Object> u = user(f);
        if (!"1".equals(u.get("yhRzzt"))) return refusedWithin("您还未进行实名认证");
        return ok(map("id", u.get("id"), "authYhid", u.get("id"), "userName", u.get("yhXm"), "authZjhm", u.get("authZjhm"),
                "authRzfs", "1", "authRzsj", str(u.get("authRzsj")), "files", u.containsKey("authFiles") ? u.get("authFiles") : new ArrayList<>()));
    }

    /** Real-name check: a valid 18-character ID number no other account has verified with. */
    private Object authenticate(Http.Form f, String pics) {
        Map<String, Object> u = user(f);
        String name = f.get("name").trim(), id = f.get("idNo").trim().toUpperCase();
        if (name.isEmpty()) return inner(false, "请输入真实姓名", null);
        if (!validId(id)) return inner(false, "身份证号码不正确", null);
        if (verifiedBy(id, u) != null) return inner(false, "该身份证号已被其他账号认证", null);
        u.put("yhRzzt", "1");
        u.put("yhXm", name);
        u.put("authZjhm", id);
        u.put("authRzsj", now());
        if (pics != null && !pics.isEmpty()) {
            List<Object> paths = new ArrayList<>();
            for (Object o : Json.array(pics)) {
                if (o instanceof Map && ((Map<?, ?>) o).get("url") != null) paths.add(map("path", ((Map<?, ?>) o).get("url")));
            }
            u.put("authFiles", paths);
        }
        return inner(true, "认证成功", null);
    }

    private Object confirm(Http.Form f) {
        String id = f.get("idNo").trim().toUpperCase();
        if (!validId(id)) return inner(false, "身份证号码不正确", null);
        if (verifiedBy(id, null) != null) return inner(false, "该身份证号已被其他账号认证，是否继续认证？", null);
        return inner(true, "可以认证", null);
    }

    private Map<String, Object> verifiedBy(String id, Map<String, Object> except) {
        for (Map<String, Object> o : users) {
            if (o != except && "1".equals(o.get("yhRzzt")) && id.equals(o.get("authZjhm"))) return o;
        }
        return null;
    }

    /** GB 11643: 17 digits and a check character from the weighted sum mod 11. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- content ----------------------------------------------------------------------------

    private Object homeTabDetail(Http.Form f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : list(content.get("news"))) {
            if (f.get("columnId").equals(n.get("columnId"))) rows.add(n);
        }
        rows.sort(Comparator.comparing((Map<String, Object> n) -> str(n.get("releaseDate"))).reversed());
        return ok(page(rows, f.get("pageNo"), f.get("pageSize")));
    }

    /** All service groups, or (home) only the ones marked isPush "1". */
    private Object serviceGroups(boolean home) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> g : list(content.get("services"))) {
            if (!home || "1".equals(g.get("isPush"))) groups.add(g);
        }
        return ok(groups);
    }

    @SuppressWarnings("unchecked")
    private Object statisticsLabel(Http.Form f) {
        user(f);
        Object labels;
        try {
            labels = Json.parse(f.get("labels"));
        } catch (RuntimeException e) {
            labels = null;
        }
        if (!(labels instanceof List)) return fail("400", "标签参数错误");
        int n = 0;
        for (Object o : (List<Object>) labels) {
            Object id = o instanceof Map ? ((Map<String, Object>) o).get("id") : null;
            if (id == null) continue;
            labelClicks.merge(String.valueOf(id), 1L, Long::sum);
            n++;
        }
        return ok(map("counted", n));
    }

    private Object version(Http.Form f) {
        Object v = versions.get(f.get("type"));
        return v == null ? fail("404", "没有该平台的版本信息") : ok(v);
    }

    private Object hotMaterials(Http.Form f) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : list(content.get("materials"))) {
            if (f.get("courseType").equals(m.get("courseType"))) rows.add(m);
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m.get("clickNum"))).reversed());
        return ok(page(rows, f.get("pageNo"), "10").get("rows"));
    }

    /** A guest (blank token; the 移动党校 page loads before anyone logs in) has no points. */
    private Object myIntegral(Http.Form f) {
        Map<String, Object> u = optionalUser(f);
        return ok(map("yhjfLjjf", u == null ? "0" : str(u.get("yhjfLjjf"))));
    }

    /** Zeros for a guest, like myIntegral. */
    private Object courseStatistics(Http.Form f) {
        Map<String, Object> u = optionalUser(f);
        if (u == null) u = map();
        Map<String, Object> study = u.get("study") instanceof Map ? obj(u.get("study")) : map();
        return ok(map("year", num(study.get("year")), "today", num(study.get("today")),
                "continuous", num(study.get("continuous")), "loginTimes", num(u.get("loginTimes"))));
    }

    // ---- places and meetings -------------------------------------------------------------

    private static Double coordinate(String s) {
        try {
            return s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Distance from (lat, lng) to a record's latKey/lngKey position, or null when either is unknown. */
    private static Double distance(Double lat, Double lng, Map<String, Object> r, String latKey, String lngKey) {
        Double rLat = coordinate(str(r.get(latKey))), rLng = coordinate(str(r.get(lngKey)));
        if (lat == null || lng == null || rLat == null || rLng == null) return null;
        return km(lat, lng, rLat, rLng);
    }

    /** Service venues nearest first, each with juli (km). */
    private Object map(Http.Form f) {
        Double lat = coordinate(f.get("latitude")), lng = coordinate(f.get("longitude"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : venues) {
            Map<String, Object> row = new LinkedHashMap<>(v);
            Double d = distance(lat, lng, v, "serviceFwcswd", "serviceFwcsjd");
            row.put("juli", d == null ? "" : String.format(java.util.Locale.ROOT, "%.2f", d));
            rows.add(row);
        }
        if (lat != null && lng != null) rows.sort(Comparator.comparingDouble(r -> Double.parseDouble(str(r.get("juli")))));
        return ok(page(rows, f.get("pageNo"), f.get("pageSize")).get("rows"));
    }

    private Map<String, Object> meeting(String id) {
        for (Map<String, Object> m : meetings) if (id.equals(m.get("id"))) return m;
        return null;
    }

    /** "0" not started, "1" under way, "2" over, from the meeting's start and end times. */
    private static String progress(Map<String, Object> m) {
        String t = now();
        if (t.compareTo(str(m.get("hdHdkssj"))) < 0) return "0";
        if (t.compareTo(str(m.get("hdHdjzsj"))) <= 0) return "1";
        return "2";
    }

    private static boolean attends(Map<String, Object> m, Map<String, Object> u) {
        return u != null && m.get("participants") instanceof List && ((List<?>) m.get("participants")).contains(u.get("id"));
    }

    /** A meeting as PartyBean reads it, for one (possibly guest) user. */
    private static Map<String, Object> meetingRow(Map<String, Object> m, Map<String, Object> u, Double km) {
        Map<String, Object> row = new LinkedHashMap<>(m);
        row.remove("participants");
        row.remove("signs");
        row.put("hdjxzt", progress(m));
        row.put("applyState", attends(m, u) ? "已报名" : "");
        row.put("juli", km == null ? "" : String.format(java.util.Locale.ROOT, "%.2f", km));
        return row;
    }

    private Object partyNum(Http.Form f) {
        Map<String, Object> u = byPhone(f.get("phone"));
        int must = 0, history = 0;
        for (Map<String, Object> m : meetings) {
            if (!attends(m, u)) continue;
            if ("2".equals(progress(m))) history++;
            else must++;
        }
        return ok(map("mustCount", must, "historyCount", history));
    }

    /**
     * Filters: time "1" today's; juli "1" under 3 km, "2" 3-5 km, "3" over 5 km from (hdwd, hdjd)
     * (ignored without a position); hdzz "1" the caller's own branch (dySzdzb); hdxz and
     * meetingType match hdHdxz and hdHdlx. Latest first.
     */
    private Object partyList(Http.Form f) {
        Map<String, Object> u = optionalUser(f);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Double lat = coordinate(f.get("hdwd")), lng = coordinate(f.get("hdjd"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : meetings) {
            if (f.get("time").equals("1") && !str(m.get("hdHdkssj")).startsWith(today)) continue;
            if (f.get("hdzz").equals("1") && (u == null || !str(u.get("dySzdzb")).equals(m.get("hdDzzId")))) continue;
            if (!f.get("hdxz").isEmpty() && !f.get("hdxz").equals(m.get("hdHdxz"))) continue;
            if (!f.get("meetingType").isEmpty() && !f.get("meetingType").equals(m.get("hdHdlx"))) continue;
            Double d = distance(lat, lng, m, "hdHdwzwd", "hdHdwzjd");
            String juli = f.get("juli");
            if (d != null && ((juli.equals("1") && d >= 3) || (juli.equals("2") && (d < 3 || d > 5)) || (juli.equals("3") && d <= 5))) continue;
            rows.add(meetingRow(m, u, d));
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> str(r.get("hdHdkssj"))).reversed());
        return ok(page(rows, f.get("pageNo"), f.get("pageSize")));
    }

    /** Sign-in by the meeting's QR code: the answer (ScanBean) is in data.code / data.msg. */
    @SuppressWarnings("unchecked")
    private Object meetingScan(Http.Form f) {
        Map<String, Object> u = user(f);
        Map<String, Object> m = meeting(f.get("meetingId"));
        if (m == null) return ok(map("code", REFUSED, "msg", "未找到该会议"));
        if ("2".equals(progress(m))) return ok(map("code", REFUSED, "msg", "会议已结束，无法签到"));
        List<Object> signs = m.get("signs") instanceof List ? (List<Object>) m.get("signs") : new ArrayList<>();
        m.put("signs", signs);
        for (Object s : signs) {
            if (u.get("id").equals(((Map<String, Object>) s).get("userId"))) return ok(map("code", REFUSED, "msg", "您已签到，请勿重复签到"));
        }
        signs.add(map("userId", u.get("id"), "address", f.get("address"), "time", now()));
        return ok(map("code", OK, "msg", "签到成功"));
    }

    // ---- messages ---------------------------------------------------------------------------

    /** The caller's messages of one type (the app's tab index 0-3), latest first. */
    private Object messageList(Http.Form f) {
        Map<String, Object> u = user(f);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (u.get("id").equals(m.get("userId")) && f.get("msgType").equals(m.get("msgType"))) rows.add(m);
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("msgTime"))).reversed());
        return ok(page(rows, f.get("pageNo"), f.get("pageSize")));
    }

    private Object clearMessage(Http.Form f) {
        Map<String, Object> u = user(f);
        int before = messages.size();
        messages.removeIf(m -> u.get("id").equals(m.get("userId")) && f.get("msgType").equals(m.get("msgType")));
        return ok(map("cleared", before - messages.size()));
    }
}
