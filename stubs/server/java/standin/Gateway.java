/*
 * Answers a fixed set of form-posted routes from state that register loads, and keeps tokens, SMS
 * codes, business ids, slider puzzles and uploads in static maps that every call shares. register
 * must run before any route, and each call to it resets that state. Multi-step flows chain through
 * bizIds: each step checks the kind stored under the bizId it gets, and then issues a new bizId
 * for the next step.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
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
import javax.imageio.ImageIO;

/**
 * Stand-in for the identity gateway (WST) that com.iflytek.uaac.util.WstRestClient and
 * FileUploadConfig talk to: a plain sign-in service run from stored state. It starts from
 * data/gateway/state.json (users with their profile, phone, password, verification level and
 * methods, bank and social cards, related legal persons; sign-ins on untrusted devices and Alipay
 * sign-ins without an account, waiting for their next step; dictionaries; slider puzzles; the AES
 * keys the app uses for the face data) and keeps in memory what the calls change: SMS codes sent
 * (the outbox, which a test reads through {@link #smsCode}), bizIds of the steps of a business
 * (forgotten password, change of phone, new account), slider tickets and tokens, face and Alipay
 * verifications, passwords and phones, new accounts, uploads and pending identity changes.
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
    /** Long-lived tokens (wstLongToken) given at sign-in, each with its person's token. */
    private static final Map<String, String> LONG_TOKENS = new ConcurrentHashMap<>();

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
        routes.put("/v2/getFaceCertificateStateBindPhone", Gateway::faceStateBindPhone);
        routes.put("/v2/getAliCertificateStateBindPhone", Gateway::alipayStateBindPhone);
        routes.put("/v2/user/updatePwd", Gateway::updatePassword);
        routes.put("/v2/user/forgetPwdFirst", Gateway::forgetFirst);
        routes.put("/v2/user/forgetPwdFirstLoggerIn", Gateway::forgetFirst);
        routes.put("/v2/user/forgetPwdSecondCheckSmsCode", Gateway::forgetCheckSmsCode);
        routes.put("/v2/user/forgetPwdThirdResetPwd", Gateway::resetPassword);
        routes.put("/v2/user/forgetPwdOfChangePhone", (form, ex) -> newPhone(form, "forget"));
        routes.put("/v2/user/untrustedDeviceOfChangePhone", (form, ex) -> newPhone(form, "device"));
        routes.put("/v2/user/sendSmsCodeByToken", Gateway::sendSmsCodeByToken);
        routes.put("/v2/user/changePhoneFirstCheckSmsCode", Gateway::changePhoneCheck);
        routes.put("/v2/user/changePhoneSubmit", Gateway::changePhoneSubmit);
        routes.put("/v2/user/getPhoneBack", Gateway::phoneBack);
        routes.put("/v2/user/noPhoneBindPhoneNo", Gateway::bindPhone);
        routes.put("/v2/user/regAlipayChangePhoneV2", Gateway::alipayRegisterPhone);
        routes.put("/v2/login/registerAccountByAliLongTokenV2", Gateway::alipayRegister);
        routes.put("/v2/login/untrustedDeviceLongToken", Gateway::deviceLogin);
        routes.put("/v2/login/getTokenByWSTLongToken", Gateway::tokenByLongToken);
        routes.put("/user/sendSmsCodeSlideVerify", Gateway::unionSendCode);
        routes.put("/user/getUserTokenByYsfAuthCode", Gateway::unionLogin);
        routes.put("/v2/login/personLoginByUsernameAndPwdLongToken", Gateway::passwordLogin);
        routes.put("/v2/login/loginByPhoneAndSmsCodeLongToken", Gateway::phoneLogin);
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
        // businesses begun before the stored state: sign-ins on untrusted devices waiting for their
        // SMS code, and Alipay sign-ins of people who have no account yet
        for (Object login : (List<Object>) config.get("deviceLogins")) {
            Map<String, String> biz = new HashMap<>();
            biz.put("kind", "device");
            biz.put("token", (String) ((Map<String, Object>) login).get("token"));
            BIZ.put((String) ((Map<String, Object>) login).get("bizNo"), biz);
        }
        for (Object registration : (List<Object>) config.get("alipayRegistrations")) {
            Map<String, String> biz = new HashMap<>();
            for (Map.Entry<String, Object> field : ((Map<String, Object>) registration).entrySet()) {
                biz.put(field.getKey(), (String) field.getValue());
            }
            biz.put("kind", "alipayRegister");
            BIZ.put(biz.get("bizId"), biz);
        }
        // sign-ins kept on a phone from before: long-lived tokens with their person's token
        LONG_TOKENS.clear();
        for (Object kept : (List<Object>) config.getOrDefault("longTokens", new ArrayList<>())) {
            LONG_TOKENS.put((String) ((Map<String, Object>) kept).get("wstLongToken"),
                    (String) ((Map<String, Object>) kept).get("token"));
        }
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

    /** The person a request is about: by its token, else by the business its bizId names. */
    private static Map<String, Object> userOf(Http.Form form) {
        Map<String, Object> user = USERS.get(form.get("token"));
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        return user != null || biz == null ? user : USERS.get(biz.get("token"));
    }

    private static Object faceCertificate(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        if (user == null) {
            return loggedOut();
        }
        @SuppressWarnings("unchecked")
        List<Object> key = (List<Object>) ((Map<String, Object>) config.get("faceKeys")).get(form.get("businessType"));
        if (key == null) {
            return reply("1001", "不支持的业务类型", null);
        }
        String authId = newId();
        FACE_RESULTS.put(authId, "waiting:" + user.get("token"));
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

    private static boolean facePassed(Map<String, Object> user, Http.Form form) {
        return ("passed:" + user.get("token")).equals(FACE_RESULTS.get(form.get("authId")));
    }

    private static Object faceState(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        if (user == null) {
            return loggedOut();
        }
        if (!facePassed(user, form)) {
            return reply("1001", "人脸认证未通过", null);
        }
        return verified(user, form, "16");
    }

    /**
     * What a passed face or Alipay check leads to, by businessType: "2" forgotten password (data:
     * the bizId of the reset), "3" change of phone (data: the bizId of the change), "6" the new
     * phone of a forgotten-password flow bound (data: the bizId of the reset); otherwise ("1") a
     * verification method of the person (16 face, 4 Alipay).
     */
    private static Object verified(Map<String, Object> user, Http.Form form, String type) {
        String token = (String) user.get("token");
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        switch (form.get("businessType")) {
            case "2":
                if (biz == null || !"forget".equals(biz.get("kind"))) {
                    return reply("1001", "业务信息已失效，请重新找回密码", null);
                }
                return ok(biz("reset", token, null).get("bizId"));
            case "3":
                return ok(biz("changePhone", token, null).get("bizId"));
            case "6":
                if (biz == null || !"newPhone".equals(biz.get("kind"))) {
                    return reply("1001", "业务信息已失效，请重新换绑", null);
                }
                BIZ.remove(form.get("bizId"));
                setPhone(user, biz.get("phone"));
                return ok(biz("reset", token, null).get("bizId"));
            default:
                certify(user, type);
                return ok(null);
        }
    }

    /** A passed check on an untrusted device: the new phone is bound and the person signed in. */
    private static Object boundAndSignedIn(Http.Form form, boolean passed) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"newPhone".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新换绑", null);
        }
        if (!passed) {
            return reply("1001", "认证未通过", null);
        }
        BIZ.remove(form.get("bizId"));
        Map<String, Object> user = USERS.get(biz.get("token"));
        setPhone(user, biz.get("phone"));
        return ok(signedIn(user));
    }

    private static Object faceStateBindPhone(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        return boundAndSignedIn(form, user != null && facePassed(user, form));
    }

    private static Object alipayCertificate(Http.Form form, HttpExchange ex) throws IOException {
        Map<String, Object> user = userOf(form);
        if (user == null) {
            return loggedOut();
        }
        Map<String, String> biz = biz("alipay", (String) user.get("token"), null);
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

    private static boolean alipayPassed(Map<String, Object> user, Http.Form form) {
        Map<String, String> biz = BIZ.get(form.get("bizNo"));
        return biz != null && user.get("token").equals(biz.get("token")) && ALIPAY_DONE.getOrDefault(form.get("bizNo"), false);
    }

    private static Object alipayState(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        if (user == null) {
            return loggedOut();
        }
        if (!alipayPassed(user, form)) {
            return reply("1001", "支付宝认证未完成", null);
        }
        return verified(user, form, "4");
    }

    private static Object alipayStateBindPhone(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        return boundAndSignedIn(form, user != null && alipayPassed(user, form));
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

    /** True when the request carries a passed slider (slideToken + validateToken), used up here. */
    private static boolean sliderPassed(Http.Form form) {
        String slideToken = VALIDATED.remove(form.get("validateToken"));
        return slideToken != null && slideToken.equals(form.get("slideToken"));
    }

    /** Sends a 6-digit code to phone (the outbox keeps it); data: the countdown in seconds. */
    private static Object sendCode(String phone) {
        OUTBOX.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(String.valueOf(((Number) config.get("smsCountdown")).intValue()));
    }

    /** True (and the code used up) when code is the one last sent to phone. */
    private static boolean codeOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(OUTBOX.get(phone))) {
            return false;
        }
        OUTBOX.remove(phone);
        return true;
    }

    private static Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> user : USERS.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Binds phone to the person (taken from whoever had it: the code sent to it proved it is the
     * person's); the account name follows when it was the old phone.
     */
    private static synchronized void setPhone(Map<String, Object> user, String phone) {
        Map<String, Object> holder = userByPhone(phone);
        if (holder != null) {
            holder.remove("phone");
        }
        if (String.valueOf(user.get("phone")).equals(profile(user).get("account"))) {
            profile(user).put("account", phone);
        }
        user.put("phone", phone);
    }

    /** Masks all but the first start and the last end characters. */
    private static String mask(String text, int start, int end) {
        if (text == null || text.length() <= start + end) {
            return text;
        }
        return text.substring(0, start) + "*".repeat(text.length() - start - end) + text.substring(text.length() - end);
    }

    /** A sign-in: the person's token and a new long-lived token. */
    private static Map<String, Object> signedIn(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.get("token"));
        data.put("wstLongToken", newId());
        LONG_TOKENS.put((String) data.get("wstLongToken"), (String) user.get("token"));
        return data;
    }

    /** The person's token for a long-lived token given at sign-in; an unknown one is 1071 (sign in again). */
    private static Object tokenByLongToken(Http.Form form, HttpExchange ex) {
        String token = LONG_TOKENS.get(String.valueOf(form.get("wstLongToken")));
        if (token == null || !USERS.containsKey(token)) {
            return reply("1071", "登录信息已失效，请重新登录", null);
        }
        return ok(token);
    }

    /**
     * Sends a 6-digit code to phoneNo, only after a passed slider. For a new phone to register or
     * bind (smsType "2", "3") a phone that is already someone's is refused with errCode 1002 and
     * its holder, masked.
     */
    private static Object sendSmsCode(Http.Form form, HttpExchange ex) {
        if (!sliderPassed(form)) {
            return reply("1004", "请先完成滑块验证", null);
        }
        String phone = form.get("phoneNo");
        if (!phone.matches("1\\d{10}")) {
            return reply("1001", "手机号格式不正确", null);
        }
        Map<String, Object> holder = userByPhone(phone);
        if (holder != null && ("2".equals(form.get("smsType")) || "3".equals(form.get("smsType")))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone", phone);
            data.put("name", mask((String) profile(holder).get("name"), 0, 1));
            data.put("credentNo", mask((String) profile(holder).get("credentNo"), 1, 1));
            return reply("1002", "该手机号已被注册", data);
        }
        return sendCode(phone);
    }

    /** The union sign-in's code (its phone under "phone"), after a passed slider. */
    private static Object unionSendCode(Http.Form form, HttpExchange ex) {
        if (!sliderPassed(form)) {
            return reply("1004", "请先完成滑块验证", null);
        }
        return form.get("phone").matches("1\\d{10}") ? sendCode(form.get("phone")) : reply("1001", "手机号格式不正确", null);
    }

    /** The union sign-in: the authcode with the phone of an account and the code sent to it → its token. */
    private static Object unionLogin(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userByPhone(form.get("phone"));
        if (form.get("authcode").isEmpty() || user == null) {
            return reply("1001", "授权信息无效或手机号未注册", null);
        }
        return codeOk(form.get("phone"), form.get("smsCode")) ? ok(user.get("token")) : reply("1003", "验证码错误", null);
    }

    /** A code to the phone of the signed-in person (token) or of the untrusted-device sign-in (bizId). */
    private static Object sendSmsCodeByToken(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userOf(form);
        if (user == null) {
            return loggedOut();
        }
        return user.get("phone") == null ? reply("1001", "当前账号未绑定手机号", null) : sendCode((String) user.get("phone"));
    }

    /** Taking back a phone that another account holds: a code to that phone. */
    private static Object phoneBack(Http.Form form, HttpExchange ex) {
        return userByPhone(form.get("phoneNo")) == null ? reply("1001", "该手机号未注册", null) : sendCode(form.get("phoneNo"));
    }

    // ---------------------------------------------------------------- password and phone

    /** The app sends both passwords URL-encoded inside the form. */
    private static Object updatePassword(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        if (!URLDecoder.decode(form.get("oldPassword"), StandardCharsets.UTF_8).equals(user.get("password"))) {
            return reply("1001", "原密码错误", null);
        }
        user.put("password", URLDecoder.decode(form.get("password"), StandardCharsets.UTF_8));
        return ok(null);
    }

    /**
     * Forgotten password, step 1 (after a passed slider): the account (phone, ID number or account
     * name; with a token, it must be that person's) → bizId and who it is, masked.
     */
    private static Object forgetFirst(Http.Form form, HttpExchange ex) {
        if (!sliderPassed(form)) {
            return reply("1004", "请先完成滑块验证", null);
        }
        Map<String, Object> user = userByAccount(form.get("account"));
        if (user == null) {
            return reply("1001", "账号不存在", null);
        }
        if (!form.get("token").isEmpty() && !form.get("token").equals(user.get("token"))) {
            return reply("1001", "该账号不是当前登录的账号", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bizId", biz("forget", (String) user.get("token"), null).get("bizId"));
        data.put("phoneNo", user.get("phone"));
        data.put("credentNo", mask((String) profile(user).get("credentNo"), 1, 1));
        data.put("userName", mask((String) profile(user).get("name"), 0, 1));
        data.put("credentTypeName", profile(user).get("credentTypeName"));
        return ok(data);
    }

    /** The person an account names: a phone, an account name or an ID number. */
    private static Map<String, Object> userByAccount(String account) {
        Map<String, Object> user = null;
        for (Map<String, Object> u : USERS.values()) {
            if (account.equals(u.get("phone")) || account.equals(profile(u).get("account"))
                    || account.equalsIgnoreCase(String.valueOf(profile(u).get("credentNo")))) {
                user = u;
            }
        }
        return user;
    }

    /** Step 2 by SMS: the code sent to the bound phone and the ID number → the bizId of the reset. */
    private static Object forgetCheckSmsCode(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"forget".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新找回密码", null);
        }
        Map<String, Object> user = USERS.get(biz.get("token"));
        if (!form.get("credentNo").equalsIgnoreCase((String) profile(user).get("credentNo"))) {
            return reply("1001", "证件号码不正确", null);
        }
        if (!codeOk((String) user.get("phone"), form.get("smscode"))) {
            return reply("1003", "验证码错误", null);
        }
        return ok(biz("reset", biz.get("token"), null).get("bizId"));
    }

    /** Step 3: the new password (URL-encoded inside the form). */
    private static Object resetPassword(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"reset".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新找回密码", null);
        }
        BIZ.remove(form.get("bizId"));
        USERS.get(biz.get("token")).put("password", URLDecoder.decode(form.get("password"), StandardCharsets.UTF_8));
        return ok(null);
    }

    /**
     * A new phone for someone whose old one is unusable (a forgotten-password or untrusted-device
     * business): the code sent to it → the bizId of the new phone, bound once a face or Alipay
     * check passes.
     */
    private static Object newPhone(Http.Form form, String kind) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !kind.equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新换绑", null);
        }
        if (!codeOk(form.get("phoneNo"), form.get("smscode"))) {
            return reply("1003", "验证码错误", null);
        }
        return ok(biz("newPhone", biz.get("token"), form.get("phoneNo")).get("bizId"));
    }

    /** Change of phone, step 1: the code sent to the old phone → the bizId of the change. */
    private static Object changePhoneCheck(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        if (!codeOk((String) user.get("phone"), form.get("smscode"))) {
            return reply("1003", "验证码错误", null);
        }
        return ok(biz("changePhone", form.get("token"), null).get("bizId"));
    }

    /** Change of phone, step 2: the new phone with the code sent to it. */
    private static Object changePhoneSubmit(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"changePhone".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新验证", null);
        }
        if (!codeOk(form.get("phoneNo"), form.get("smscode"))) {
            return reply("1003", "验证码错误", null);
        }
        BIZ.remove(form.get("bizId"));
        setPhone(USERS.get(biz.get("token")), form.get("phoneNo"));
        return ok(null);
    }

    /** A phone for the signed-in person, with the code sent to it. */
    private static Object bindPhone(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = USERS.get(form.get("token"));
        if (user == null) {
            return loggedOut();
        }
        if (!codeOk(form.get("phoneNo"), form.get("smscode"))) {
            return reply("1003", "验证码错误", null);
        }
        setPhone(user, form.get("phoneNo"));
        return ok(null);
    }

    /** Untrusted device: the code sent to the person's phone signs in. */
    private static Object deviceLogin(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizNo"));
        if (biz == null || !"device".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新登录", null);
        }
        Map<String, Object> user = USERS.get(biz.get("token"));
        if (!codeOk((String) user.get("phone"), form.get("smsCode"))) {
            return reply("1003", "验证码错误", null);
        }
        BIZ.remove(form.get("bizNo"));
        return ok(signedIn(user));
    }

    /** Sign-in by account (userName: phone, account name or ID number) and password. */
    private static Object passwordLogin(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userByAccount(form.get("userName"));
        if (user == null || !form.get("password").equals(user.get("password"))) {
            return reply("1001", "账号或密码错误", null);
        }
        return login(user);
    }

    /** Sign-in by phone (phoneNo) and the code sent to it (smsCode). */
    private static Object phoneLogin(Http.Form form, HttpExchange ex) {
        Map<String, Object> user = userByPhone(form.get("phoneNo"));
        if (user == null) {
            return reply("1001", "该手机号未注册", null);
        }
        return codeOk(form.get("phoneNo"), form.get("smsCode")) ? login(user) : reply("1003", "验证码错误", null);
    }

    /**
     * A sign-in: 1005 with the bizNo and phone of the person's sign-in on an untrusted device while
     * one waits for its SMS code; 1006, signed in, when the account has no phone to bind one; else
     * signed in.
     */
    private static Object login(Map<String, Object> user) {
        for (Map.Entry<String, Map<String, String>> biz : BIZ.entrySet()) {
            if ("device".equals(biz.getValue().get("kind")) && user.get("token").equals(biz.getValue().get("token"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("bizNo", biz.getKey());
                data.put("phone", user.get("phone"));
                return reply("1005", "当前设备为非信任设备，请验证手机号", data);
            }
        }
        return user.get("phone") == null ? reply("1006", "账号未绑定手机号，请先绑定", signedIn(user)) : ok(signedIn(user));
    }

    /** Alipay sign-in without an account: a phone (with its code, validataNum) → a new bizId. */
    private static Object alipayRegisterPhone(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"alipayRegister".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新登录", null);
        }
        if (!codeOk(form.get("phoneNo"), form.get("validataNum"))) {
            return reply("1003", "验证码错误", null);
        }
        BIZ.remove(form.get("bizId"));
        Map<String, String> next = new HashMap<>(biz);
        next.put("phone", form.get("phoneNo"));
        next.put("bizId", newId());
        BIZ.put(next.get("bizId"), next);
        return ok(next.get("bizId"));
    }

    /** Alipay sign-in without an account: the password → a new account, signed in. */
    private static Object alipayRegister(Http.Form form, HttpExchange ex) {
        Map<String, String> biz = BIZ.get(form.get("bizId"));
        if (biz == null || !"alipayRegister".equals(biz.get("kind"))) {
            return reply("1001", "业务信息已失效，请重新登录", null);
        }
        if (biz.get("phone") == null) {
            return reply("1001", "请先绑定手机号", null);
        }
        BIZ.remove(form.get("bizId"));
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("account", biz.get("phone"));
        vo.put("certificationLevel", "1");
        vo.put("certificationLevelName", "初级认证");
        vo.put("credentType", "0");
        vo.put("credentTypeName", "居民身份证");
        vo.put("credentNo", biz.get("credentNo"));
        vo.put("name", biz.get("name"));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", "wst-token-" + newId());
        user.put("acType", "1");
        user.put("password", form.get("password"));
        user.put("perUserVo", vo);
        for (String key : new String[]{"certifications", "bankCards", "socialCards", "legalPersons"}) {
            user.put(key, new ArrayList<>());
        }
        setPhone(user, biz.get("phone"));
        USERS.put((String) user.get("token"), user);
        return ok(signedIn(user));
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
        // the background with the gap where the piece fits: a plain square of the piece's size at (x, y)
        String bg = "captcha/bg-" + puzzle.get("x") + "-" + puzzle.get("y") + ".png";
        UPLOADS.computeIfAbsent(bg, name -> withGap(((Number) puzzle.get("x")).intValue(), ((Number) puzzle.get("y")).intValue()));
        data.put("bg", base(ex) + FILES + bg);
        data.put("slice", base(ex) + FILES + "captcha/slice.png");
        data.put("token", token);
        data.put("x", String.valueOf(puzzle.get("x")));
        data.put("y", String.valueOf(puzzle.get("y")));
        return data;
    }

    private static byte[] withGap(int x, int y) {
        try {
            BufferedImage bg = ImageIO.read(new ByteArrayInputStream(UPLOADS.get("captcha/bg.png")));
            BufferedImage slice = ImageIO.read(new ByteArrayInputStream(UPLOADS.get("captcha/slice.png")));
            Graphics2D canvas = bg.createGraphics();
            canvas.setColor(Color.DARK_GRAY);
            canvas.fillRect(x, y, slice.getWidth(), slice.getHeight());
            canvas.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(bg, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
