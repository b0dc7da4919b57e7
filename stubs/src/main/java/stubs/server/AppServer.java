/*
 * Routes /media/<name> to a classpath resource beside this class, and any path holding /api/ to
 * answer, which switches on the rest of the path. answer runs under this server's monitor, as do
 * smsCode, feedback and count, so the in-memory maps see one caller at a time. Its result goes out
 * in a code 0 envelope, and an ApiError thrown in it goes out as that error's code in an HTTP 200
 * reply. Thrown outside answer, an ApiError gives HTTP 404, another runtime exception 400 and an
 * IOException 500. Login consumes the phone's SMS code, makes the user on first login and maps a
 * fresh MD5 token to the user id; later requests find their user by a userId field, then by that
 * token.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Local stand-in for the app's server (the hosts in ApiUrls can't be had): a small HTTP server on
 * the JDK's com.sun.net.httpserver, on this machine's loopback, that answers the app's POST
 * requests under ".../api/..." with the {code, message, data} envelope (code 0 = success). Its
 * template catalogue, AI effect categories, pay plans, dictionaries and config values come from
 * catalogue.json beside it; it keeps users, sessions, SMS codes, collections, works, feedback and
 * counters in memory, and serves its own placeholder media under /media/ (cover image, preview
 * video, material archives, update package); a template's material URL goes out DES-encrypted,
 * as the image editor decrypts it. Its version check offers an update to apps older than
 * catalogue.json's latestVersion. Its A/B values put every user in the new-user guide's group; the
 * home requests answer the VIP page's flags, a material guide and the old users' offer with a
 * day's countdown. Purchases stay unpaid.
 *
 * Run after a build: java -cp stubs/target/classes stubs.server.AppServer [port] (default 8080),
 * and point the app at it with -Dfinevideo.baseUrl=http://127.0.0.1:PORT.
 */
public class AppServer {
    private static final String MATERIAL_URL_KEY = "YOUR_MATERIAL_URL_KEY";
    private final HttpServer server;
    private final Map<String, Object> catalogue;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private final Map<String, Map<String, Object>> usersById = new LinkedHashMap<>();
    private final Map<String, String> userIdByPhone = new LinkedHashMap<>();
    private final Map<String, String> userIdByToken = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Set<String>> collections = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> works = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> faceJobs = new LinkedHashMap<>();

    /** An answer with a code other than 0. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    public AppServer(int port) throws IOException {
        catalogue = (Map<String, Object>) Json.parse(new String(resource("catalogue.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("App server stand-in on http://127.0.0.1:" + s.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code sent to a phone (the stand-in's "SMS" is this and the console). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The feedback submitted so far, oldest first (the stand-in's support desk reads it here). */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                byte[] bytes = resource("media/" + name);
                ex.getResponseHeaders().set("Content-Type", mediaType(name));
                send(ex, 200, bytes);
                return;
            }
            int api = path.indexOf("/api/");
            if (api < 0) {
                send(ex, 404, new byte[0]);
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object parsed = Json.parse(body);
            @SuppressWarnings("unchecked")
            Map<String, Object> req = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String token = ex.getRequestHeaders().getFirst("accessToken");
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (this) {
                    data = answer(path.substring(api + "/api/".length()), req, base, token);
                }
                envelope.put("code", 0);
                envelope.put("message", "success");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
                envelope.put("data", null);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, Json.write(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            send(ex, e instanceof ApiError ? 404 : e instanceof IOException ? 500 : 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String api, Map<String, Object> req, String base, String token) {
        switch (api) {
            case "authcode": {
                String phone = phone(req);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return null;
            }
            case "login/":
                return login(req);
            case "app/user/bind_account": {
                Map<String, Object> user = usersById.get(userId(req, token));
                String phone = phone(req);
                if (!str(req.get("code")).equals(smsCodes.get(phone))) throw new ApiError(-1, "验证码错误");
                if (userIdByPhone.containsKey(phone)) throw new ApiError(-1, "该手机号已绑定其他账号");
                smsCodes.remove(phone);
                user.put("phone", phone);
                userIdByPhone.put(phone, str(user.get("userId")));
                return user;
            }
            case "logout": {
                Map<String, Object> user = user(req, token, false);
                if (user != null) userIdByToken.values().removeIf(id -> id.equals(user.get("userId")));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("lastLoginType", user == null ? "" : "phone");
                return out;
            }
            case "user/detail":
                return user(req, token, true);
            case "user/updateInfo": {
                Map<String, Object> user = usersById.get(userId(req, token));
                if (!str(req.get("nickname")).isEmpty()) user.put("nickname", str(req.get("nickname")));
                return user(req, token, true);
            }
            case "video/list":
            case "video/v2/list":
                return page(templates(str(req.get("classifyId")), req), req, base);
            case "video/recommendV1":
            case "video/recommend": {
                String exclude = str(req.get("templateId"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : templates(null, req)) if (!t.get("id").equals(exclude)) list.add(t);
                list.sort((a, b) -> count("make:" + b.get("id")) - count("make:" + a.get("id")));
                return page(list, req, base);
            }
            case "video/app/detail":
            case "app/template/detail":
                return detail(template(firstOf(req, "id", "videoId", "templateId")), base);
            case "app/collect/add_or_cancel": {
                Set<String> set = collections.computeIfAbsent(userId(req, token), k -> new LinkedHashSet<>());
                String id = str(template(firstOf(req, "templateId", "id", "videoId")).get("id"));
                boolean collected = set.add(id) || !set.remove(id);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("isCollect", collected);
                return out;
            }
            case "app/collect/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String id : collections.getOrDefault(userId(req, token), Collections.emptySet())) list.add(template(id));
                return page(list, req, base);
            }
            case "user_work/start_notify":
            case "user_work/finish_notify":
                return finishWork(req, token, base);
            case "video/user/list":
                return userVideos(req, token);
            case "video/user/del":
                if (!userWorks(req, token).removeIf(w -> w.get("id").equals(str(req.get("id")))))
                    throw new ApiError(404, "作品不存在");
                return null;
            case "video/download": {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("downloadUrl", base + "/media/" + work(req, token).get("file"));
                return out;
            }
            case "video/user/likeInfo": {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("likeUser", String.valueOf(count("like:" + work(req, token).get("id"))));
                return out;
            }
            case "user/feedback": {
                if (str(req.get("content")).trim().isEmpty()) throw new ApiError(400, "请填写反馈内容");
                Map<String, Object> entry = new LinkedHashMap<>(req);
                entry.put("id", String.valueOf(ids.incrementAndGet()));
                feedback.add(entry);
                return entry.get("id");
            }
            case "sys/dict": {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("dictList", map(catalogue.get("dicts")).get(str(req.getOrDefault("dictType", "feedback_type"))));
                return out;
            }
            case "sys/config": {
                String key = str(req.get("key"));
                if (!map(catalogue.get("config")).containsKey(key)) throw new ApiError(404, "no config " + key);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("key", key);
                out.put("value", map(catalogue.get("config")).get(key));
                return out;
            }
            case "sys/app/update": {
                Map<String, Object> latest = map(catalogue.get("latestVersion"));
                Map<String, Object> config = new LinkedHashMap<>(latest);
                config.put("downUrl", base + "/media/" + latest.get("file"));
                config.put("apkMd5", md5(resource("media/" + latest.get("file"))));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("isUpdateFlag", num(req.get("versionCode")) > 0 && num(req.get("versionCode")) < num(latest.get("versionCode")));
                out.put("config", config);
                return out;
            }
            case "apy/queryPayGearNew":
                return payPlans(req);
            case "apy/getPurchaseEvaluate":
                return catalogue.get("evaluations");
            case "apy/rechargeHorseLamp": {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("lamps", catalogue.get("lamps"));
                return out;
            }
            case "pay/buyProduct":
            case "alipay/buyProduct":
                throw new ApiError(5001, "支付服务不可用，订单未支付");
            case "classify/getClassifyInfo": {
                List<Object> list = new ArrayList<>();
                for (Object o : list(catalogue.get("aiClassifies")))
                    if (num(map(o).get("actionType")) == num(req.get("actionType"))) {
                        Map<String, Object> item = new LinkedHashMap<>(map(o));
                        item.put("coverUrl", base + "/media/cover.png");
                        list.add(item);
                    }
                return list;
            }
            case "baidu/body_seg": {
                // The cloud cut-out of a portrait is a renderer, not rebuilt: the picture comes back
                // as its own cut-out.
                if (str(req.get("image")).isEmpty()) throw new ApiError(400, "请上传图片");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("foreground", req.get("image"));
                return out;
            }
            case "app/tab/tablist":
                return catalogue.get("classifies");
            case "app/ab/getAbValue":
                return catalogue.get("abValues");
            case "app/home/all_in_one":
                return catalogue.get("home");
            case "app/home/getMaterialCarryInfo": {
                Map<String, Object> carry = new LinkedHashMap<>(map(catalogue.get("materialCarry")));
                carry.put("img", base + "/media/" + carry.get("img"));
                return carry;
            }
            case "app/user/oldUserPurchase": {
                // The old users' offer runs for a day from the moment it is asked for.
                Map<String, Object> offer = new LinkedHashMap<>(map(catalogue.get("oldUserPurchase")));
                long now = System.currentTimeMillis();
                offer.put("countDownStartTime", now);
                offer.put("countDownEndTime", now + 24L * 3600 * 1000);
                return offer;
            }
            case "app/home/playIndexInfo":
                return catalogue.get("playTabs");
            case "app/home/effectIndexInfo":
                return catalogue.get("photoTabs");
            case "face/submitVideoJob": {
                // The cloud face swap is a renderer, not rebuilt: a job made from a template and at
                // least one face photo finishes at once with the template's own media as its result.
                Map<String, Object> t = template(firstOf(req, "templateId", "modelId"));
                if (list(req.get("images")).isEmpty()) throw new ApiError(400, "请上传人脸照片");
                String jobId = String.valueOf(ids.incrementAndGet());
                faceJobs.put(jobId, t);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("jobId", jobId);
                return out;
            }
            case "face/queryVideoJob": {
                Map<String, Object> t = faceJobs.get(str(firstOf(req, "jobId")));
                if (t == null) throw new ApiError(404, "任务不存在");
                Map<String, Object> out = new LinkedHashMap<>();
                boolean video = num(t.get("templateType")) == 1;
                out.put("status", 2);
                out.put("resultUrl", base + "/media/" + (video ? "preview.mp4" : "cover.png"));
                // A made video may be exported again without the watermark.
                out.put("isFreeExportEnabled", video);
                return out;
            }
            case "app/home/getBannerConfig": {
                List<Object> list = new ArrayList<>();
                for (Object o : list(catalogue.get("topicBanners"))) {
                    Map<String, Object> banner = new LinkedHashMap<>(map(o));
                    banner.put("picUrl", base + "/media/" + banner.remove("pic"));
                    list.add(banner);
                }
                return list;
            }
            case "fontinfo/list": {
                List<Object> fonts = new ArrayList<>();
                for (Object o : list(catalogue.get("fonts"))) {
                    Map<String, Object> font = new LinkedHashMap<>(map(o));
                    font.put("fontUrl", base + "/media/" + font.remove("file"));
                    fonts.add(font);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("fontInfoList", fonts);
                return out;
            }
            case "advertising/list": {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("imgUrl", base + "/media/cover.png");
                banner.put("redirectUrl", "");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("videoEditBanner", Collections.singletonList(banner));
                return out;
            }
            case "alivod/play_auth/get": {
                String vid = str(firstOf(req, "vid", "videoId"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("vid", vid);
                out.put("playAuth", md5((vid + ":" + ids.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
                return out;
            }
            case "user_work/addMakeNumNew":
            case "user_work/addClickMakeNum":
                return increment("make:" + firstOf(req, "workId", "templateId", "id"));
            case "user_work/addPreviewNum":
            case "user_work/addExposureNum":
                return increment("preview:" + firstOf(req, "modelId", "templateId", "id"));
            case "taskcenter/finishedtask":
                return increment("task:" + str(req.get("from")));
            case "qixi/savegroup":
                return increment("share:" + str(req.get("templateId")));
            case "activity/treasure/share_lucky":
                return increment("lucky:" + str(req.get("userWorkId")));
            default:
                throw new ApiError(404, "unknown api " + api);
        }
    }

    private Map<String, Object> login(Map<String, Object> req) {
        String phone = phone(req);
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(req.get("code")))) throw new ApiError(-1, "验证码错误");
        smsCodes.remove(phone);
        String userId = userIdByPhone.get(phone);
        if (userId == null) {
            userId = String.valueOf(ids.incrementAndGet());
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", userId);
            user.put("phone", phone);
            user.put("nickname", "用户" + phone.substring(phone.length() - 4));
            user.put("avatarUrl", "");
            user.put("vip", 0);
            user.put("vipExpireDay", 0);
            user.put("isAutoRenewal", 0);
            usersById.put(userId, user);
            userIdByPhone.put(phone, userId);
        }
        String token = md5((userId + ":" + random.nextLong()).getBytes(StandardCharsets.UTF_8));
        userIdByToken.put(token, userId);
        Map<String, Object> out = new LinkedHashMap<>(usersById.get(userId));
        out.put("accessToken", token);
        return out;
    }

    /** The user a request speaks for: its userId field, else its session token. */
    private Map<String, Object> user(Map<String, Object> req, String token, boolean required) {
        String id = str(req.get("userId"));
        if (id.isEmpty() && token != null) id = str(userIdByToken.get(token));
        Map<String, Object> user = usersById.get(id);
        if (user == null && required) throw new ApiError(10000, "用户未登录");
        if (user == null) return null;
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.put("collectCount", collections.getOrDefault(id, Collections.emptySet()).size());
        return out;
    }

    private String userId(Map<String, Object> req, String token) {
        return str(user(req, token, true).get("userId"));
    }

    private List<Map<String, Object>> userWorks(Map<String, Object> req, String token) {
        return works.computeIfAbsent(userId(req, token), k -> new ArrayList<>());
    }

    private Map<String, Object> work(Map<String, Object> req, String token) {
        for (Map<String, Object> w : userWorks(req, token)) if (w.get("id").equals(str(req.get("id")))) return w;
        throw new ApiError(404, "作品不存在");
    }

    private Map<String, Object> finishWork(Map<String, Object> req, String token, String base) {
        Map<String, Object> t = template(firstOf(req, "templateId", "videoTemplateId", "id"));
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", String.valueOf(ids.incrementAndGet()));
        w.put("videoId", "v" + w.get("id"));
        w.put("videoTemplateId", t.get("id"));
        w.put("name", t.get("name"));
        w.put("coverUrl", base + "/media/cover.png");
        w.put("progressState", 1);
        w.put("file", "preview.mp4");
        userWorks(req, token).add(0, w);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userWorkId", w.get("id"));
        out.put("popupType", userWorks(req, token).size() == 1 ? "treasure" : "");
        return out;
    }

    private Map<String, Object> userVideos(Map<String, Object> req, String token) {
        List<Map<String, Object>> all = userWorks(req, token);
        int page = Math.max(1, (int) num(req.getOrDefault("pageNum", 1.0)));
        int size = Math.max(1, (int) num(req.getOrDefault("pageSize", 30.0)));
        List<Map<String, Object>> rows = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("videos", new ArrayList<>(rows));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("videoList", rows.isEmpty() ? Collections.emptyList() : Collections.singletonList(group));
        out.put("videoCount", all.size());
        out.put("visitCount", increment("visit:" + userId(req, token)).get("count"));
        out.put("currPage", page);
        out.put("isHasNext", page * size < all.size());
        return out;
    }

    private Object payPlans(Map<String, Object> req) {
        boolean aliInstalled = num(req.get("aliInstalled")) == 1;
        List<Object> plans = new ArrayList<>();
        for (Object o : list(catalogue.get("payPlans"))) {
            Map<String, Object> plan = new LinkedHashMap<>(map(o));
            List<Object> channels = new ArrayList<>();
            for (Object c : list(plan.get("payChannel")))
                if (aliInstalled || num(map(c).get("channelCode")) != 2) channels.add(c);
            plan.put("payChannel", channels);
            plans.add(plan);
        }
        return plans;
    }

    /**
     * Templates of a category (all when classifyId is empty), with the media URLs of this server;
     * when templateIds is given only those, and never those in excludeTemplateIds.
     */
    private List<Map<String, Object>> templates(String classifyId, Map<String, Object> req) {
        List<Object> only = list(req.get("templateIds"));
        List<Object> excluded = list(req.get("excludeTemplateIds"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : list(catalogue.get("templates"))) {
            Map<String, Object> t = map(o);
            if ((classifyId == null || classifyId.isEmpty() || classifyId.equals(t.get("classifyId")))
                    && (only.isEmpty() || only.contains(t.get("id"))) && !excluded.contains(t.get("id"))) list.add(t);
        }
        if (num(req.get("disrupted")) == 1) Collections.shuffle(list, random);
        return list;
    }

    private Map<String, Object> template(Object id) {
        for (Object o : list(catalogue.get("templates"))) if (map(o).get("id").equals(str(id))) return map(o);
        throw new ApiError(404, "模板不存在");
    }

    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> req, String base) {
        int page = Math.max(1, (int) num(req.getOrDefault("pageNum", 1.0)));
        int size = Math.max(1, (int) num(req.getOrDefault("pageSize", 10.0)));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            Map<String, Object> item = new LinkedHashMap<>(t);
            item.put("coverUrl", base + "/media/cover.png");
            item.put("videoUrl", base + "/media/preview.mp4");
            // A matting template's layers: background, foreground and sticker pictures.
            if (t.containsKey("background")) {
                item.put("videoUrl", base + "/media/" + t.get("background"));
                if (t.containsKey("foreground")) item.put("uiJsonUrl", base + "/media/" + t.get("foreground"));
                if (t.containsKey("sticker")) item.put("extraJsonUrl", base + "/media/" + t.get("sticker"));
            }
            items.add(item);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("videoTemplates", items);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("videos", items.isEmpty() ? Collections.emptyList() : Collections.singletonList(group));
        out.put("total", all.size());
        out.put("isHasNext", page * size < all.size());
        return out;
    }

    private Map<String, Object> detail(Map<String, Object> t, String base) {
        Map<String, Object> out = new LinkedHashMap<>(t);
        out.put("videoTemplateId", t.get("id"));
        out.put("videoId", "vid" + t.get("id"));
        out.put("templateLockType", t.get("lockType"));
        out.put("coverUrl", base + "/media/cover.png");
        out.put("coverGifUrl", base + "/media/cover.png");
        // An emoji template's media is a GIF, which its editor captions.
        out.put("videoUrl", base + "/media/" + (num(t.get("templateType")) == 4 ? "emoji.gif" : "preview.mp4"));
        String material = num(t.get("templateType")) == 3 ? "image.zip" : "material.zip";
        out.put("materialUrl", encryptMaterialUrl(base + "/media/" + material));
        out.put("verification", md5(resource("media/" + material)));
        return out;
    }

    private Map<String, Object> increment(String key) {
        counters.merge(key, 1, Integer::sum);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", counters.get(key));
        return out;
    }

    /** A counter's value (make:<work id>, preview:<template id>, ...), as the stand-in's operator reads it. */
    public synchronized int count(String key) {
        return counters.getOrDefault(key, 0);
    }

    private static String phone(Map<String, Object> req) {
        String phone = str(firstOf(req, "phone", "mobile"));
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        return phone;
    }

    private static Object firstOf(Map<String, Object> req, String... keys) {
        for (String k : keys) if (req.get(k) != null && !str(req.get(k)).isEmpty()) return req.get(k);
        throw new ApiError(400, "missing " + keys[0]);
    }

    private static String str(Object o) {
        if (o instanceof Double) return Json.write(o);
        return o == null ? "" : o.toString();
    }

    private static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
        try {
            return o == null ? 0 : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? Collections.emptyList() : (List<Object>) o;
    }

    private static String mediaType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/zip";
    }

    /**
     * The material URL as the image editor reads it: DES-encrypted, in Base64, with the key that
     * it hands to DesDecryptor (itself read as Base64).
     */
    private static String encryptMaterialUrl(String url) {
        try {
            byte[] key = Base64.getMimeDecoder().decode(MATERIAL_URL_KEY);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] resource(String name) {
        if (name.contains("..")) throw new ApiError(400, "bad name");
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            if (in == null) throw new ApiError(404, "no " + name);
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
