// Stand-in for the app's own API server (http://203.0.113.10:8080/AndCode/, data/api/Api.java), written
// from the app's calls. It listens on 127.0.0.1 only and is reached as the JVM's HTTP proxy
// (http.proxyHost/http.proxyPort, honoured by OkHttp), so it answers by the request's absolute URL.
// Plain parts: e-mail sign-in (accounts registered here with the codes it "sent"; QQ and WeChat sign-in
// refused), Aliyun drive sign-in (every code refused, as the drive refuses an invalid one), billing
// (orders are made but never paid; trial and activation codes refused), VIP days (0 unless a test calls
// setVip). Real work: koi pet, sign-in days, daily tasks, rankings, stored cloud-disk settings, profile,
// reports and desktop scan codes kept; dictionaries, notices, the newest version, cloud sensitive words
// and font files that a test puts in.
package online.quavazo.fishwriter.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OwnServer {

    private static final String BASE = "/AndCode/";
    private static final List<String> DISK_KEYS = Arrays.asList("diskType", "ali_lastAuthTime", "ali_driveId", "ali_backupDirId", "ali_syncV3DirId",
            "ali_syncV3SnapshotsDirId", "ali_syncV3SegmentsDirId", "ali_refreshToken", "ali_nickname", "ali_avatar",
            "webdav_url", "webdav_username", "webdav_pwd");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /** userId → the account as the login answers carry it */
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByEmail = new HashMap<>();
    private final Map<String, String> pwdByEmail = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** userId → the pet in FishLevelResult's keys */
    private final Map<String, Map<String, Object>> fish = new HashMap<>();
    private final Map<String, Integer> vipDays = new HashMap<>();
    private final Map<String, List<Map<String, String>>> dics = new HashMap<>();
    private final List<String> orders = new ArrayList<>();
    private Map<String, Object> notice;
    private long noticeTime;
    private Map<String, Object> update;
    private long updateCode;
    private final List<Map<String, Object>> minGanWords = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** scanned desktop code → the userId that signed it in */
    private final Map<String, String> scanCodes = new HashMap<>();
    /** path below /AndCode/ → font file */
    private final Map<String, byte[]> fonts = new HashMap<>();

    private OwnServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on port of 127.0.0.1; the test points the JVM's HTTP proxy at it. */
    public static OwnServer start(int port) throws IOException {
        OwnServer s = new OwnServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- a test's own calls ----

    public synchronized void setVip(String userId, int days) {
        vipDays.put(userId, days);
    }

    /** Puts the rows of a dictionary, each dicName, dicNote, dicNote2, ... (ids are given in order). */
    public synchronized void putDic(String dicType, List<Map<String, String>> rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).putIfAbsent("id", String.valueOf(i + 1));
        }
        dics.put(dicType, rows);
    }

    /** A banner notice published at time; a device that closed it later is not shown it again. */
    public synchronized void setNotice(String content, String action, String url, long time) {
        notice = new LinkedHashMap<>();
        notice.put("content", content);
        notice.put("action", action);
        notice.put("url", url);
        noticeTime = time;
    }

    /** The newest version, offered to an app whose versionCode is lower. */
    public synchronized void setUpdate(long versionCode, String versionName, String upgradeNote, String downloadUrl, boolean needAuto) {
        update = new LinkedHashMap<>();
        update.put("versionName", versionName);
        update.put("upgradeNote", upgradeNote);
        update.put("downloadUrl", downloadUrl);
        update.put("needAuto", needAuto);
        updateCode = versionCode;
    }

    /** The cloud sensitive-word list. */
    public synchronized void setMinGanWords(String... words) {
        minGanWords.clear();
        for (String w : words) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("value", w);
            minGanWords.add(row);
        }
    }

    /** A font file served at /AndCode/ + path, the address a noteFonts row's dicNote4 gives. */
    public synchronized void putFont(String path, byte[] font) {
        fonts.put(path, font);
    }

    /** An account as registerUser makes it (pwd as the app sends it, MD5); gives its userId. */
    public synchronized String addAccount(String email, String pwd) {
        codes.put(email, "0");
        Map<String, String> p = new HashMap<>();
        p.put("email", email);
        p.put("pwd", pwd);
        p.put("verifyCode", "0");
        p.put("nickName", email);
        register(p);
        return userIdByEmail.get(email);
    }

    public synchronized String sentCode(String email) {
        return codes.get(email);
    }

    public synchronized Map<String, Object> user(String userId) {
        return users.get(userId);
    }

    public synchronized Map<String, Object> fish(String userId) {
        return fish.get(userId);
    }

    public synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The userId that signed in the desktop code, or null. */
    public synchronized String scanned(String code) {
        return scanCodes.get(code);
    }

    // ---- the server ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            // Each multipart part yields only its field name and the first line of its value, so a
            // file part's bytes stop at their first line break and are kept nowhere.
            Matcher m = Pattern.compile("name=\"([^\"]+)\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)")
                    .matcher(new String(body, StandardCharsets.ISO_8859_1));
            while (m.find()) {
                p.put(m.group(1), m.group(2));
            }
        } else {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        Object answer = null;
        if (path.startsWith(BASE)) {
            synchronized (this) {
                answer = answer(path.substring(BASE.length()).replace("v1/vipUserWriter/", ""), p);
            }
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String call, Map<String, String> p) {
        String userId = p.get("userId");
        Map<String, Object> user = userId == null ? null : users.get(userId);
        Matcher task = Pattern.compile("finishTask(\\d)(\\d?)").matcher(call);
        if (task.matches()) {
            return finishTask(userId, Integer.parseInt(task.group(1)), !task.group(2).isEmpty());
        }
        if (fonts.containsKey(call)) {
            return fonts.get(call);
        }
        if (call.matches("user/[^/]+/info")) {
            Map<String, Object> u = users.get(call.split("/")[1]);
            return u == null ? null : pick(u, "nickname", "avatar");
        }
        switch (call) {
            case "v1/verifyCodeWriter/sendVerifyCode":
                // The code is only kept in codes, for sentCode and the next registerUser or
                // resetPwd of that address; no mail goes out, though the answer tells the user to
                // check their mail.
                codes.put(p.get("email"), String.valueOf(100000 + random.nextInt(900000)));
                return result(1, "验证码已发送，请查收邮件", null);
            case "registerUser":
                return register(p);
            case "emailLogin": {
                String id = userIdByEmail.get(p.get("email"));
                if (id == null || !p.get("pwd").equals(pwdByEmail.get(p.get("email")))) {
                    return result(0, "邮箱或密码错误", null);
                }
                return result(1, "登录成功", users.get(id));
            }
            case "resetPwd":
                if (!userIdByEmail.containsKey(p.get("email"))) {
                    return result(0, "该邮箱未注册", null);
                }
                if (!p.get("verifyCode").equals(codes.remove(p.get("email")))) {
                    return result(0, "验证码错误", null);
                }
                pwdByEmail.put(p.get("email"), p.get("pwd"));
                return result(1, "密码已重置", null);
            case "emailPwdVerify":
                if (user == null || !p.get("pwd").equalsIgnoreCase(pwdByEmail.get(user.get("email")))) {
                    return result(0, "密码错误", null);
                }
                return result(1, "验证成功", user);
            case "qqAuthLogin":
            case "wxAuthLogin":
            case "wxScanLogin":
            case "bindQQ":
            case "bindWechat":
                return result(0, "QQ、微信登录暂不可用", null);
            case "getBindInfo": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("hasBindQQ", false);
                d.put("hasBindWx", false);
                return result(user == null ? 0 : 1, "", d);
            }
            case "unBindQQ":
            case "unBindWeChat":
                return result(user == null ? 0 : 1, user == null ? "用户不存在" : "解绑成功", null);
            case "updateNickname":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                user.put("nickname", p.get("nickName"));
                return result(1, "昵称修改成功", null);
            case "updateAvatar": {
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                // Only the address is set; the uploaded image is not stored, and a later request
                // for that address gets a 404, since answer gives null for avatar/ paths.
                user.put("avatar", "http://203.0.113.10:8080/AndCode/avatar/" + userId + ".png");
                return result(1, "头像修改成功", pick(user, "avatar"));
            }
            case "unregisterAccount":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                users.remove(userId);
                userIdByEmail.remove((String) user.get("email"));
                return result(1, "账号已注销", null);
            case "setIncSyncEnable":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                user.put("enableIncSync", "1".equals(p.get("value")));
                return result(1, "设置成功", null);
            case "uploadDiskInfo":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                for (String key : DISK_KEYS) {
                    user.put(key, p.get(key));
                }
                user.put("diskType", Integer.parseInt(p.get("diskType")));
                user.put("ali_lastAuthTime", Long.parseLong(p.get("ali_lastAuthTime")));
                return result(1, "云盘配置已上传", null);
            case "getDiskInfo":
                return user == null ? result(0, "用户不存在", null)
                        : result(1, "", pick(user, DISK_KEYS.toArray(new String[0])));
            case "clearDiskInfo":
                if (user != null) {
                    user.keySet().removeAll(DISK_KEYS);
                }
                return result(user == null ? 0 : 1, user == null ? "用户不存在" : "已清除", null);
            case "aliYunDiskAuth": {
                // the drive's sign-in is not reached: its answer for a code it does not take
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("code", "InvalidCode");
                return result(1, "", d);
            }
            case "getVipLeftDays": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("leftDays", vipDays.getOrDefault(userId, 0));
                d.put("forever", false);
                d.put("hasTry", false);
                d.put("useDays", "0");
                d.put("enableIncSync", user != null && Boolean.TRUE.equals(user.get("enableIncSync")));
                d.put("resumeHint", "");
                return result(user == null ? 0 : 1, "", d);
            }
            case "addOneDayVip":
                return result(0, "体验开通失败，请稍后再试", null);
            case "activeVpWithCode":
                return result(0, "激活码无效", null);
            case "alipay":
            case "wechatPay": {
                // The order is a plain label such as "alipay-2-7" (second order, dicId 7), not a
                // signed order string as Alipay issues or a prepay id as WeChat Pay issues, so no
                // order made here is ever paid.
                String order = call + "-" + (orders.size() + 1) + "-" + p.get("dicId");
                orders.add(order);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put(call.equals("alipay") ? "orderInfo" : "prepayid", order);
                return result(1, "", d);
            }
            case "getFishLevel":
                return user == null ? result(0, "用户不存在", null) : result(1, "", fish.get(userId));
            case "signGet": {
                Map<String, Object> f = fish.get(userId);
                if (f == null) {
                    return result(0, "用户不存在", null);
                }
                if (today((Long) f.get("signGetTime"))) {
                    return result(0, "今日已签到", null);
                }
                f.put("signGetTime", System.currentTimeMillis());
                f.put("signGetTimes", (Integer) f.get("signGetTimes") + 1);
                grow(f, 5);
                return result(1, "签到成功，成长经验+5", null);
            }
            case "eatFishFood": {
                Map<String, Object> f = fish.get(userId);
                int qty = Integer.parseInt(p.get("qty"));
                if (f == null || qty <= 0 || (Long) f.get("fishFood") < qty) {
                    return result(0, "鱼粮不足", null);
                }
                f.put("fishFood", (Long) f.get("fishFood") - qty);
                grow(f, qty);
                return result(1, "投喂成功，成长经验+" + qty, null);
            }
            case "getFishLevelTop50":
                return result(1, "", ranking(userId));
            case "v1/dic/getDicByType":
                return result(1, "", dics.getOrDefault(p.get("dicType"), new ArrayList<>()));
            case "v1/upgrade/checkUpdate":
                if (update == null || updateCode <= Long.parseLong(p.get("versionCode"))) {
                    return result(0, "已是最新版本", null);
                }
                return result(1, "", update);
            case "v1/minGanWord/getAllMinGanWordWriter":
                return result(1, "", minGanWords);
            case "reportOffence":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                reports.add(new HashMap<>(p));
                return result(1, "举报成功，我们会尽快处理", null);
            case "updateScanCode":
                if (user == null) {
                    return result(0, "用户不存在", null);
                }
                scanCodes.put(p.get("scanCode"), userId);
                return result(1, "扫码登录成功", null);
            case "v1/bannerNotice/getBannerNotice": {
                String closed = p.get("lastCloseDate");
                if (notice == null || (closed != null && Long.parseLong(closed) >= noticeTime)) {
                    return result(0, "", null);
                }
                return result(1, "", notice);
            }
            default:
                return null;
        }
    }

    private Object register(Map<String, String> p) {
        String email = p.get("email");
        if (userIdByEmail.containsKey(email)) {
            return result(0, "该邮箱已注册", null);
        }
        if (!p.get("verifyCode").equals(codes.get(email))) {
            return result(0, "验证码错误", null);
        }
        codes.remove(email);
        String id = "u" + (users.size() + 1);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", id);
        u.put("userNo", String.valueOf(10000 + users.size() + 1));
        u.put("nickname", p.get("nickName"));
        u.put("avatar", "");
        u.put("fishAge", 1);
        u.put("registerDate", System.currentTimeMillis());
        u.put("enableIncSync", false);
        u.put("email", email);
        users.put(id, u);
        userIdByEmail.put(email, id);
        pwdByEmail.put(email, p.get("pwd"));
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("fishAge", 1);
        f.put("fishExperience", 0);
        f.put("fishExperienceTotal", 20);
        f.put("fishFood", 0L);
        f.put("signGetTime", 0L);
        f.put("signGetTimes", 0);
        for (int i = 1; i <= 10; i++) {
            f.put("task" + i + "FinishTime", 0L);
        }
        fish.put(id, f);
        return result(1, "注册成功", u);
    }

    /**
     * finishTaskN (N 1..5) rewards task N with 2N g; finishTaskNN rewards task N + 5 with 2N - 1 g,
     * once a day each.
     */
    private Object finishTask(String userId, int n, boolean odd) {
        Map<String, Object> f = fish.get(userId);
        if (f == null) {
            return result(0, "用户不存在", null);
        }
        String key = "task" + (odd ? n + 5 : n) + "FinishTime";
        if (today((Long) f.get(key))) {
            return result(0, "今日已领取过了", null);
        }
        int food = odd ? 2 * n - 1 : 2 * n;
        f.put(key, System.currentTimeMillis());
        f.put("fishFood", (Long) f.get("fishFood") + food);
        return result(1, "领取成功，鱼粮+" + food + "g", null);
    }

    /** Each level needs 20 experience per level reached; 100 is the top. */
    private static void grow(Map<String, Object> f, int exp) {
        int age = (Integer) f.get("fishAge");
        int total = (Integer) f.get("fishExperience") + exp;
        while (age < 100 && total >= age * 20) {
            total -= age * 20;
            age++;
        }
        f.put("fishAge", age);
        f.put("fishExperience", total);
        f.put("fishExperienceTotal", age * 20);
    }

    private List<Map<String, Object>> ranking(String me) {
        List<String> ids = new ArrayList<>(fish.keySet());
        ids.retainAll(users.keySet());
        ids.sort((a, b) -> {
            Map<String, Object> fa = fish.get(a);
            Map<String, Object> fb = fish.get(b);
            int c = Integer.compare((Integer) fb.get("fishAge"), (Integer) fa.get("fishAge"));
            return c != 0 ? c : Integer.compare((Integer) fb.get("fishExperience"), (Integer) fa.get("fishExperience"));
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < ids.size() && i < 50; i++) {
            String id = ids.get(i);
            Map<String, Object> row = pick(users.get(id), "nickname", "avatar");
            row.put("sortIndex", i + 1);
            row.put("fishLevel", fish.get(id).get("fishAge"));
            row.put("isVp", vipDays.getOrDefault(id, 0) > 0 ? 1 : 0);
            row.put("isMe", id.equals(me) ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    private static boolean today(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return time != 0 && day.format(new Date(time)).equals(day.format(new Date()));
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, from.get(k));
        }
        return m;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
