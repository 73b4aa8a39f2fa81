package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the identity gateway (WST) that com.iflytek.uaac.util.WstRestClient and
 * FileUploadConfig talk to: a plain sign-in service run from stored state. It starts from
 * data/gateway/state.json (users with their profile, verification level and methods, bank and
 * social cards, related legal persons; dictionaries; slider puzzles; the AES keys the app uses for
 * the face data) and keeps in memory what the calls change: SMS codes sent (the outbox, which a
 * test reads through {@link #smsCode}), bizIds, slider tickets and tokens, face and Alipay
 * verifications, uploads and pending identity changes.
 * Replies: {errCode, errMsg, flag, data}; the slider paths {code, message, data}; uploads
 * {"result":"{\"data\":\"<path>\"}"} with the file served at /gateway-files/<path>.
 */
public final class Gateway {

    static final String FILES = "/gateway-files/";

    private static final Random RANDOM = new Random();
    private static Map<String, Object> config;
    private static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> BIZ = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> SLIDER = new ConcurrentHashMap<>();
    private static final Map<String, String> VALIDATED = new ConcurrentHashMap<>();
    private static final Map<String, String> FACE_RESULTS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> ALIPAY_DONE = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> PENDING_CHANGES = new ConcurrentHashMap<>();

    private interface Route {
        Object answer(Http.Form form, HttpExchange ex) throws IOException;
    }

    private Gateway() {
    }

    /** Adds the gateway's paths to the stand-in server and starts from the stored state. */
    public static synchronized void register(HttpServer server) {
        load();
        Map<String, Route> routes = new LinkedHashMap<>();
        routes.put("/v2/user/getLoginUser", Gateway::getLoginUser);
        routes.put("/v2/user/checkHasAuditInWait", Gateway::checkAuditInWait);
        routes.put("/v2/user/perCertificationList", Gateway::certificationList);
        routes.put("/v2/user/wstFaceCertificate", Gateway::faceCertificate);
        routes.put("/user/authCallback", Gateway::authCallback);
        routes.put("/v2/user/getFaceCertificateState", Gateway::faceState);
        routes.put("/v2/user/alipayCertificate", Gateway::alipayCertificate);
        routes.put("/v2/user/getAlipayCertificateState", Gateway::alipayState);
        routes.put("/v2/user/unionCertificateCheck", Gateway::bankCheck);
        routes.put("/v2/user/unionCertificateSubmit", Gateway::bankSubmit);
        routes.put("/v2/user/sbkCertificateCheck", Gateway::socialCheck);
        routes.put("/v2/user/sbkCertificateSubmit", Gateway::socialSubmit);
        routes.put("/v2/user/sendSmsCode", Gateway::sendSmsCode);
        routes.put("/v2/user/commboDict.do", Gateway::dictionary);
        routes.put("/v2/user/updatePerInfoAppCommit", Gateway::updatePersonInfo);
        routes.put("/v2/user/legalInfoByPerUserId", Gateway::legalPersons);
        routes.put("/v2/user/uploadHeadImg", Gateway::uploadHead);
        routes.put("/v2/user/uploadFile", Gateway::uploadFile);
        routes.put("/uccp-user/appSystemBusiness/captcha/getTicket.do", Gateway::sliderTicket);
        routes.put("/slideverify/api/getVerify", Gateway::sliderPicture);
        routes.put("/slideverify/api/refresh", Gateway::sliderRefresh);
        routes.put("/slideverify/api/validate", Gateway::sliderValidate);
        routes.put("/alipay/certify", Gateway::alipayCertify);
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            server.createContext(route.getKey(), ex -> {
                try {
                    Object reply = route.getValue().answer(Http.form(ex), ex);
                    Http.json(ex, reply);
                } catch (RuntimeException e) {
                    Http.text(ex, 500, String.valueOf(e));
                }
            });
        }
        server.createContext(FILES, Gateway::file);
    }

    /** The last SMS code the gateway sent to a phone, or null. */
    public static String smsCode(String phone) {
        return OUTBOX.get(phone);
    }

    // ---------------------------------------------------------------- state

    @SuppressWarnings("unchecked")
    private static void load() {
        File dir = new File(System.getProperty("standin.data", "stubs/server/data"), "gateway");
        try {
            config = Json.object(new String(Files.readAllBytes(new File(dir, "state.json").toPath()), StandardCharsets.UTF_8));
            UPLOADS.clear();
            for (String image : new String[]{"captcha/bg.png", "captcha/slice.png"}) {
                UPLOADS.put(image, Files.readAllBytes(new File(dir, image).toPath()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("gateway data missing in " + dir, e);
        }
        USERS.clear();
        for (Object user : (List<Object>) config.get("users")) {
            Map<String, Object> u = (Map<String, Object>) user;
            USERS.put((String) u.get("token"), u);
        }
        OUTBOX.clear();
        BIZ.clear();
        SLIDER.clear();
        VALIDATED.clear();
        FACE_RESULTS.clear();
        ALIPAY_DONE.clear();
        PENDING_CHANGES.clear();
    }

    private static Map<String, Object> reply(String errCode, String errMsg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errCode", errCode);
        reply.put("errMsg", errMsg);
        reply.put("flag", "200".equals(errCode));
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> ok(Object data) {
        return reply("200", "成功", data);
    }

    private static Map<String, Object> loggedOut() {
        return reply("403", "登录已失效，请重新登录", null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> profile(Map<String, Object> user) {
        return (Map<String, Object>) user.get("perUserVo");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> owner, String key) {
        return (List<Object>) owner.get(key);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    /** Adds a passed verification method (16 face, 4 Alipay, 9 bank card, 13 social card). */
    private static synchronized void certify(Map<String, Object> user, String type) {
        List<Object> done = list(user, "certifications");
        if (!done.contains(type)) {
            done.add(type);
        }
        int online = 0;
        for (String t : new String[]{"16", "4", "9", "13"}) {
            if (done.contains(t)) {
                online++;
            }
        }
        if (online >= 2 || done.contains("7")) {
            profile(user).put("certificationLevel", "2");
            profile(user).put("certificationLevelName", "中级认证");
        }
    }

    private static Map<String, String> biz(String kind, String token, String phone) {
        Map<String, String> biz = new HashMap<>();
        biz.put("kind", kind);
        biz.put("token", token);
        biz.put("phone", phone);
        String bizId = newId();
        biz.put("bizId", bizId);
        BIZ.put(bizId, biz);
        return biz;
    }

    // ---------------------------------------------------------------- profile

    private static Object getLoginUser(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        Map<String, Object> vo = new LinkedHashMap<>(profile(user));
        vo.put("legalSize", String.valueOf(list(user, "legalPersons").size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("acType", user.get("acType"));
        data.put("perUserVo", vo);
        return ok(data);
    }

    private static Object checkAuditInWait(Http.Form form, HttpExchange ex) {
        if (!USERS.containsKey(form.get("token"))) {
            return loggedOut();
        }
        if (PENDING_CHANGES.containsKey(form.get("token"))) {
            return reply("1001", "您提交的实名信息修改正在审核中，请耐心等待", null);
        }
        return ok(null);
    }

    private static Object dictionary(Http.Form form, HttpExchange ex) {
        @SuppressWarnings("unchecked")
        Map<String, Object> dicts = (Map<String, Object>) config.get("dicts");
        Object entries = dicts.get(form.get("lxjp"));
        return entries == null ? reply("1001", "字典不存在", null) : ok(entries);
    }

    private static Object updatePersonInfo(Http.Form form, HttpExchange ex) {
        String token = form.get("token");
        if (!USERS.containsKey(token)) {
            return loggedOut();
        }
        if (form.get("name").isEmpty() || form.get("sex").isEmpty() || form.get("cardPositivePicture").isEmpty()) {
            return reply("1001", "请完整填写实名信息", null);
        }
        for (String picture : new String[]{form.get("cardPositivePicture"), form.get("cardNegativePicture")}) {
            if (!picture.isEmpty() && !UPLOADS.containsKey(picture)) {
                return reply("1001", "证件照片不存在，请重新上传", null);
            }
        }
        PENDING_CHANGES.put(token, new LinkedHashMap<>(form.fields));
        return ok(null);
    }

    private static Object legalPersons(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        return user == null ? loggedOut() : ok(list(user, "legalPersons"));
    }

    private static Object uploadHead(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null || form.files.isEmpty()) {
            return reply(user == null ? "403" : "1001", "上传失败", null);
        }
        String path = "head/" + newId() + ".jpg";
        UPLOADS.put(path, form.files.get(0).bytes);
        profile(user).put("headImgUrl", base(ex) + FILES + path);
        return uploaded(path);
    }

    private static Object uploadFile(Http.Form form, HttpExchange ex) {
        if (!USERS.containsKey(form.get("token")) || form.files.isEmpty()) {
            return reply("1001", "上传失败", null);
        }
        String path = "card/" + newId() + ".jpg";
        UPLOADS.put(path, form.files.get(0).bytes);
        return uploaded(path);
    }

    private static Object uploaded(String path) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("data", path);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", Json.write(inner));
        return reply;
    }

    private static void file(HttpExchange ex) throws IOException {
        byte[] bytes = UPLOADS.get(ex.getRequestURI().getPath().substring(FILES.length()));
        if (bytes == null) {
            Http.text(ex, 404, "not found");
        } else {
            Http.send(ex, 200, ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    // ---------------------------------------------------------------- verification

    private static Object certificationList(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        List<Object> data = new ArrayList<>();
        for (Object type : list(user, "certifications")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", type);
            data.add(item);
        }
        return ok(data);
    }

    private static Object faceCertificate(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        @SuppressWarnings("unchecked")
        List<Object> key = (List<Object>) ((Map<String, Object>) config.get("faceKeys")).get(form.get("businessType"));
        if (key == null) {
            return reply("1001", "不支持的业务类型", null);
        }
        String authId = newId();
        FACE_RESULTS.put(authId, "waiting:" + form.get("token"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authId", authId);
        data.put("authType", "face");
        data.put("name", encrypt((String) profile(user).get("name"), (String) key.get(0), (String) key.get(1)));
        data.put("cno", encrypt((String) profile(user).get("credentNo"), (String) key.get(0), (String) key.get(1)));
        return ok(data);
    }

    private static Object authCallback(Http.Form form, HttpExchange ex) {
        String state = FACE_RESULTS.get(form.get("authId"));
        if (state == null) {
            return reply("1001", "认证记录不存在", null);
        }
        String token = state.substring(state.indexOf(':') + 1);
        FACE_RESULTS.put(form.get("authId"), ("1".equals(form.get("flag")) ? "passed:" : "failed:") + token);
        return ok(null);
    }

    private static Object faceState(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        if (!("passed:" + form.get("token")).equals(FACE_RESULTS.get(form.get("authId")))) {
            return reply("1001", "人脸认证未通过", null);
        }
        certify(user, "16");
        return ok(null);
    }

    private static Object alipayCertificate(Http.Form form, HttpExchange ex) throws IOException {
        if (!USERS.containsKey(form.get("token"))) {
            return loggedOut();
        }
        Map<String, String> biz = biz("alipay", form.get("token"), null);
        ALIPAY_DONE.put(biz.get("bizId"), false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bizNo", biz.get("bizId"));
        data.put("alipayUrl", "alipays://platformapi/startapp?url="
                + URLEncoder.encode(base(ex) + "/alipay/certify?bizNo=" + biz.get("bizId"), "UTF-8"));
        return ok(data);
    }

    /** What the Alipay app does when the person confirms: marks the certification done. */
    private static Object alipayCertify(Http.Form form, HttpExchange ex) {
        if (!ALIPAY_DONE.containsKey(form.get("bizNo"))) {
            return reply("1001", "认证记录不存在", null);
        }
        ALIPAY_DONE.put(form.get("bizNo"), true);
        return ok(null);
    }

    private static Object alipayState(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        Map<String, String> biz = BIZ.get(form.get("bizNo"));
        if (biz == null || !form.get("token").equals(biz.get("token")) || !ALIPAY_DONE.getOrDefault(form.get("bizNo"), false)) {
            return reply("1001", "支付宝认证未完成", null);
        }
        certify(user, "4");
        return ok(null);
    }

    @SuppressWarnings("unchecked")
    private static Object cardCheck(Http.Form form, String kind, String cardsKey, String... fields) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        for (Object card : list(user, cardsKey)) {
            Map<String, Object> c = (Map<String, Object>) card;
            boolean match = true;
            for (String field : fields) {
                match &= form.get(field).equals(c.get(field));
            }
            if (match) {
                return ok(biz(kind, form.get("token"), form.get("phoneNo")).get("bizId"));
            }
        }
        return reply("1001", "卡信息与预留手机号不一致", null);
    }

    private static Object cardSubmit(Http.Form form, String kind, String type) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !kind.equals(biz.get("kind")) || !form.get("phoneNo").equals(biz.get("phone"))) {
            return reply("1001", "业务信息已失效，请重新认证", null);
        }
        String code = OUTBOX.get(form.get("phoneNo"));
        if (code == null || !code.equals(form.get("smsCode"))) {
            return reply("1003", "验证码错误", null);
        }
        Map<String, Object> user = USERS.get(biz.get("token"));
        if (user == null) {
            return loggedOut();
        }
        OUTBOX.remove(form.get("phoneNo"));
        BIZ.remove(form.get("bizId"));
        certify(user, type);
        return ok(null);
    }

    private static Object bankCheck(Http.Form form, HttpExchange ex) {
        return cardCheck(form, "bank", "bankCards", "cardNo", "phoneNo");
    }

    private static Object bankSubmit(Http.Form form, HttpExchange ex) {
        return cardSubmit(form, "bank", "9");
    }

    /** The card must also still be valid in the month given (validDate yyyyMM, not before this month). */
    private static Object socialCheck(Http.Form form, HttpExchange ex) {
        String thisMonth = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
        if (!form.get("validDate").matches("\\d{6}") || form.get("validDate").compareTo(thisMonth) < 0) {
            return reply("1001", "社保卡已过有效期", null);
        }
        return cardCheck(form, "social", "socialCards", "sbkCardNo", "phoneNo", "name");
    }

    private static Object socialSubmit(Http.Form form, HttpExchange ex) {
        return cardSubmit(form, "social", "13");
    }

    /** Sends a 6-digit code to phoneNo, only after a passed slider (slideToken + validateToken). */
    private static Object sendSmsCode(Http.Form form, HttpExchange ex) {
        String slideToken = VALIDATED.remove(form.get("validateToken"));
        if (slideToken == null || !slideToken.equals(form.get("slideToken"))) {
            return reply("1004", "请先完成滑块验证", null);
        }
        if (!form.get("phoneNo").matches("1\\d{10}")) {
            return reply("1001", "手机号格式不正确", null);
        }
        OUTBOX.put(form.get("phoneNo"), String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(String.valueOf(((Number) config.get("smsCountdown")).intValue()));
    }

    // ---------------------------------------------------------------- slider captcha

    private static Map<String, Object> slider(String code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static Object sliderTicket(Http.Form form, HttpExchange ex) {
        String ticket = newId();
        Map<String, Object> state = new HashMap<>();
        state.put("refreshes", 0);
        SLIDER.put("ticket:" + ticket, state);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", ticket);
        data.put("appId", config.get("appId"));
        return slider("200", "成功", data);
    }

    private static Map<String, Object> newPuzzle(HttpExchange ex, Map<String, Object> ticketState) {
        @SuppressWarnings("unchecked")
        List<Object> puzzles = (List<Object>) config.get("captchas");
        int served = (Integer) ticketState.getOrDefault("served", 0);
        ticketState.put("served", served + 1);
        @SuppressWarnings("unchecked")
        Map<String, Object> puzzle = (Map<String, Object>) puzzles.get(served % puzzles.size());
        String token = newId();
        Map<String, Object> state = new HashMap<>();
        state.put("x", ((Number) puzzle.get("x")).intValue());
        state.put("ticket", ticketState);
        state.put("failures", 0);
        SLIDER.put("token:" + token, state);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bg", base(ex) + FILES + "captcha/bg.png");
        data.put("slice", base(ex) + FILES + "captcha/slice.png");
        data.put("token", token);
        data.put("x", String.valueOf(puzzle.get("x")));
        data.put("y", String.valueOf(puzzle.get("y")));
        return data;
    }

    private static Object sliderPicture(Http.Form form, HttpExchange ex) {
        Map<String, Object> ticketState = SLIDER.get("ticket:" + form.get("ticket"));
        if (ticketState == null || !config.get("appId").equals(form.get("appId"))) {
            return slider("TICKET_INVALID", "验证码已失效", null);
        }
        return slider("200", "成功", newPuzzle(ex, ticketState));
    }

    @SuppressWarnings("unchecked")
    private static Object sliderRefresh(Http.Form form, HttpExchange ex) {
        Map<String, Object> state = SLIDER.remove("token:" + form.get("token"));
        if (state == null) {
            return slider("TOKEN_INVALID", "验证码已失效", null);
        }
        Map<String, Object> ticketState = (Map<String, Object>) state.get("ticket");
        int refreshes = (Integer) ticketState.get("refreshes") + 1;
        ticketState.put("refreshes", refreshes);
        if (refreshes > ((Number) config.get("refreshLimit")).intValue()) {
            return slider("REFRESH_TOO_MUCH", "刷新次数过多，请重新获取", null);
        }
        return slider("true", "成功", newPuzzle(ex, ticketState));
    }

    /** a is the AES-encrypted x trail "[x1,x2,...]" (key and iv: the token's first 16 characters). */
    private static Object sliderValidate(Http.Form form, HttpExchange ex) {
        String token = form.get("token");
        Map<String, Object> state = SLIDER.get("token:" + token);
        if (state == null || token.length() <= 16) {
            return slider("TOKEN_INVALID", "验证码已失效", null);
        }
        String key = token.substring(0, 16);
        int x = Integer.MIN_VALUE;
        try {
            String trail = decrypt(form.get("a"), key, key).replaceAll("[\\[\\]\\s]", "");
            if (!trail.isEmpty()) {
                String[] xs = trail.split(",");
                x = Integer.parseInt(xs[xs.length - 1]);
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            x = Integer.MIN_VALUE;
        }
        int tolerance = ((Number) config.get("captchaTolerance")).intValue();
        if (x != Integer.MIN_VALUE && Math.abs(x - (Integer) state.get("x")) <= tolerance) {
            SLIDER.remove("token:" + token);
            String validateToken = newId();
            VALIDATED.put(validateToken, token);
            return slider("true", "验证通过", validateToken);
        }
        int failures = (Integer) state.get("failures") + 1;
        state.put("failures", failures);
        if (failures >= ((Number) config.get("validateFailLimit")).intValue()) {
            return slider("VALID_FAILED_TOO_MUCH", "验证失败次数过多，已更换图片", null);
        }
        return slider("false", "拼图位置不对，请重试", null);
    }

    // ---------------------------------------------------------------- AES as the app does it

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
        return cipher;
    }

    /** The app's key rule: UTF-8 bytes cut to 16 or filled up with zero bytes. */
    private static byte[] block(String text) {
        byte[] block = new byte[16];
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, block, 0, Math.min(16, bytes.length));
        return block;
    }

    private static String encrypt(String plain, String key, String iv) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String base64, String key, String iv) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
