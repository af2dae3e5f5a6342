// Part of the replacement backend (stands in for the app's backend API): the in-memory state.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Everything the backend knows, in memory: users and their sessions, coins and VIP, appointments,
 * letters, likes, views, blocks, templates, feedback, orders, uploaded files, and the shipped
 * data files (/backend/data/*). Callers hold the lock on this object.
 */
class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Minutes an SMS code stays valid. */
    static final int SMS_MINUTES = 10;
    /** Both sides must sign in within this many minutes after the appointment time. */
    static final int SIGN_WINDOW_MINUTES = 60;
    /** Coins a breach costs (applyViolate, or not signing in on time). */
    static final int BREACH_COINS = 50;

    static class User {
        String id, mobile = "", password = "", openid = "", wxNickname = "", token = "";
        String nickname = "", headImg = "", sign = "", wx = "", education = "", industry = "";
        String sexOrientation = "", emotionStatus = "", registrationId = "", deviceId = "";
        String cityId = "", cityName = "", areaName = "";
        int sex, height, weight, coins, isPerfect, isAppointmentFirst;
        boolean rewarded;
        LocalDate birth;
        LocalDateTime vipBegin, vipEnd;
        double longitude, latitude;
        long lastActive = System.currentTimeMillis();
        final List<String> photos = new ArrayList<>();
        /** Users whose photos this user paid to see (lookPhoto). */
        final List<String> photoAccess = new ArrayList<>();

        boolean isVip() {
            return vipEnd != null && vipEnd.isAfter(LocalDateTime.now());
        }

        int age() {
            return birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears();
        }
    }

    static class Appointment {
        String id, userId, userIdTo = "", address, date, time, obj, message, cityId;
        int status, fromStatus, toStatus, sex;
        double longitude, latitude;
        LocalDateTime at;
        long created = System.currentTimeMillis();
        /** Viewer id → time of the last view, oldest first. */
        final LinkedHashMap<String, Long> browse = new LinkedHashMap<>();
    }

    static class Letter {
        String id, from, to, content, phone, qq, wx;
        boolean read, bought;
        long created = System.currentTimeMillis();
    }

    /** A letter template or an appointment message template (AppointmentMsgBean). */
    static class Template {
        String id, userId, content;
        int isDefault;
    }

    static class Address {
        String id, userId, address;
        double longitude, latitude;
        int isDefault;
    }

    static class View {
        int count;
        long last;
    }

    static class Feedback {
        String id, userId, content, images, reply = "", replyTime = "";
        long created = System.currentTimeMillis();
    }

    static class Order {
        String no, userId, kind, vipType, payType;
        int coins, months;
        double money;
        boolean paid;
        long created = System.currentTimeMillis();
    }

    /** One coin movement, shown in the bill list. */
    static class Entry {
        String userId, project, operator;
        int amount;
        long time = System.currentTimeMillis();
    }

    static class SmsCode {
        String code;
        long issued = System.currentTimeMillis();
    }

    static class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String site;
    final Random random = new SecureRandom();
    final ObjectMapper mapper = new ObjectMapper();
    private int seq = 1000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final List<Letter> letters = new ArrayList<>();
    final List<Template> letterTemplates = new ArrayList<>();
    final List<Template> commentTemplates = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    /** Liker id → (liked id → time). */
    final Map<String, LinkedHashMap<String, Long>> likes = new HashMap<>();
    /** Visited id → (visitor id → visits). */
    final Map<String, LinkedHashMap<String, View>> views = new HashMap<>();
    /** Blocker id → (blocked id → time). */
    final Map<String, LinkedHashMap<String, Long>> blocks = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, String>> errorLogs = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Entry> entries = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** Cities by name; locations of unknown cities are added with a new id. */
    final List<Map<String, Object>> cities = new ArrayList<>();

    final JsonNode config, carousel, catalog, versions, coinPrices, signs, comments, popups;

    Store(String site) {
        this.site = site;
        config = data("config.json");
        carousel = data("carousel.json");
        catalog = data("articles.json");
        versions = data("versions.json");
        coinPrices = data("coin_prices.json");
        signs = data("signs.json");
        comments = data("appointment_comments.json");
        popups = data("popups.json");
        for (JsonNode c : data("cities.json")) {
            cities.add(mapper.convertValue(c, LinkedHashMap.class));
        }
    }

    JsonNode data(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file /backend/data/" + name);
            return mapper.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    // ---- users and sessions

    User session(String userId, String token) {
        User u = userId == null ? null : users.get(userId);
        return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users.values()) if (!openid.isEmpty() && openid.equals(u.openid)) return u;
        return null;
    }

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw ApiError.fail("用户不存在");
        return u;
    }

    User newUser() {
        User u = new User();
        u.id = nextId();
        users.put(u.id, u);
        return u;
    }

    String issueSms(String phone) {
        SmsCode sms = new SmsCode();
        sms.code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, sms);
        System.out.println("[sms] code for " + phone + ": " + sms.code);
        return sms.code;
    }

    /** Checks and uses up the SMS code of this phone. */
    void useSms(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code)
                || System.currentTimeMillis() - sms.issued > SMS_MINUTES * 60_000L) {
            throw ApiError.fail("验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    boolean blocked(String a, String b) {
        LinkedHashMap<String, Long> ab = blocks.get(a), ba = blocks.get(b);
        return ab != null && ab.containsKey(b) || ba != null && ba.containsKey(a);
    }

    boolean likes(String from, String to) {
        LinkedHashMap<String, Long> m = likes.get(from);
        return m != null && m.containsKey(to);
    }

    // ---- coins

    void credit(User u, int coins, String project) {
        u.coins += coins;
        entry(u, project, "+", coins);
    }

    /** Takes coins, answering 3102 when the balance is too low. */
    void charge(User u, int coins, String project) {
        if (u.coins < coins) throw new ApiError(ApiError.NO_COINS, "皮币不足,请充值");
        penalize(u, coins, project);
    }

    /** Takes coins even when that leaves the balance negative (arrears). */
    void penalize(User u, int coins, String project) {
        u.coins -= coins;
        entry(u, project, "-", coins);
    }

    private void entry(User u, String project, String operator, int amount) {
        Entry e = new Entry();
        e.userId = u.id;
        e.project = project;
        e.operator = operator;
        e.amount = amount;
        entries.add(e);
    }

    void confirmPayment(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        if (o.paid) return;
        o.paid = true;
        User u = users.get(o.userId);
        if ("coin".equals(o.kind)) {
            credit(u, o.coins, "充值" + o.coins + "皮币");
        } else {
            LocalDateTime now = LocalDateTime.now();
            if (!u.isVip()) {
                u.vipBegin = now;
                u.vipEnd = now;
            }
            u.vipEnd = u.vipEnd.plusMonths(o.months);
        }
    }

    List<String> orderNos(String userId) {
        List<String> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(userId)) list.add(o.no);
        return list;
    }

    void replyFeedback(String userId, String reply) {
        for (Feedback f : feedback) {
            if (f.userId.equals(userId) && f.reply.isEmpty()) {
                f.reply = reply;
                f.replyTime = TIME.format(LocalDateTime.now());
                return;
            }
        }
        throw new IllegalArgumentException("no unanswered feedback of user " + userId);
    }

    // ---- appointments over time

    Appointment appointment(String id) {
        for (Appointment a : appointments) if (a.id.equals(id)) return a;
        throw ApiError.fail("约会不存在");
    }

    /** The end of the current phase: the appointment time while open, the sign-in deadline after. */
    static LocalDateTime deadline(Appointment a) {
        return a.status == 0 ? a.at : a.at.plusMinutes(SIGN_WINDOW_MINUTES);
    }

    /** Moves appointments whose time ran out: unaccepted → 4, not signed in → 6 with the breach fee. */
    void sweep() {
        LocalDateTime now = LocalDateTime.now();
        for (Appointment a : appointments) {
            if (a.status > 2 || now.isBefore(deadline(a))) continue;
            if (a.status == 0) {
                a.status = 4;
                continue;
            }
            a.status = 6;
            if (a.fromStatus != 2) {
                a.fromStatus = 6;
                penalize(users.get(a.userId), BREACH_COINS, "签到超时违约");
            }
            if (a.toStatus != 2) {
                a.toStatus = 6;
                penalize(users.get(a.userIdTo), BREACH_COINS, "签到超时违约");
            }
        }
    }

    // ---- files

    /** Keeps an uploaded image and returns its absolute URL. */
    String saveFile(Call.Upload upload) {
        String type = upload.contentType.startsWith("image/") ? upload.contentType : "image/png";
        String name = nextId() + "." + type.substring(6).replace("jpeg", "jpg");
        files.put(name, new StoredFile(type, upload.bytes));
        return site + "/files/" + name;
    }

    /** An uploaded file, or an image shipped in /backend/data/. */
    StoredFile file(String name) {
        StoredFile f = files.get(name);
        if (f != null || !name.matches("[\\w.-]+\\.(png|jpg)")) return f;
        try (InputStream in = Store.class.getResourceAsStream("/backend/data/" + name)) {
            return in == null ? null : new StoredFile(name.endsWith(".png") ? "image/png" : "image/jpeg",
                    ReplacementServer.readBytes(in));
        } catch (IOException e) {
            return null;
        }
    }

    /** Data files name shipped images by path ("/files/x.png"); answers carry absolute URLs. */
    String url(String path) {
        return path.startsWith("/") ? site + path : path;
    }

    // ---- JSON views

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String time(long millis) {
        return TIME.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), java.time.ZoneId.systemDefault()));
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前". */
    static String ago(long millis) {
        long min = (System.currentTimeMillis() - millis) / 60_000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        return min / (24 * 60) + "天前";
    }

    static String join(List<String> parts) {
        return String.join("|", parts);
    }

    /** The short user fields most list beans carry. */
    Map<String, Object> brief(User u, long time) {
        return map("user_id", u.id, "nickname", u.nickname, "head_img", u.headImg, "age", u.age(),
                "sex", u.sex, "create_time", time(time));
    }

    /** UserInfo of the user itself (login, meDetail, profile changes). */
    Map<String, Object> self(User u) {
        Map<String, Object> m = profile(u);
        m.put("token", u.token);
        m.put("mobile", u.mobile);
        m.put("password", u.password);
        m.put("wx", u.wx);
        m.put("p_money", u.coins);
        m.put("is_vip", u.isVip() ? 1 : 0);
        m.put("vip_begin_time", u.isVip() ? TIME.format(u.vipBegin) : "");
        m.put("vip_end_time", u.isVip() ? TIME.format(u.vipEnd) : "");
        m.put("is_perfect", u.isPerfect);
        m.put("is_appointment_first", u.isAppointmentFirst);
        m.put("is_reward", 0);
        LinkedHashMap<String, Long> mine = likes.get(u.id);
        int loveMe = 0;
        for (LinkedHashMap<String, Long> m2 : likes.values()) if (m2.containsKey(u.id)) loveMe++;
        LinkedHashMap<String, View> seen = views.get(u.id);
        m.put("me_love_count", mine == null ? 0 : mine.size());
        m.put("love_me_count", loveMe);
        m.put("look_me_count", seen == null ? 0 : seen.size());
        return m;
    }

    /** The public part of a UserInfo. */
    Map<String, Object> profile(User u) {
        return map("user_id", u.id, "number_no", u.id, "nickname", u.nickname, "head_img", u.headImg,
                "sex", u.sex, "age", u.age(), "date_birth", u.birth == null ? "" : DAY.format(u.birth),
                "height", u.height, "weight", u.weight, "education", u.education, "industry", u.industry,
                "sex_orientation", u.sexOrientation, "emotion_status", u.emotionStatus, "sign", u.sign,
                "photo", join(u.photos), "city_name", u.cityName, "is_vip", u.isVip() ? 1 : 0);
    }

    /** Distance in km between two points, or -1 when either is unknown (0,0). */
    static double km(double lon1, double lat1, double lon2, double lat2) {
        if (lon1 == 0 && lat1 == 0 || lon2 == 0 && lat2 == 0) return -1;
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static final String[] STATUS = {"待应约", "待签到", "签到中", "约会成功", "约会超时", "约会已取消", "签到超时", "约会违约"};

    /** AppointmentBean as the viewer may see it: contacts only for the two sides once booked. */
    Map<String, Object> appointmentJson(Appointment a, User viewer) {
        User from = users.get(a.userId);
        User to = a.userIdTo.isEmpty() ? null : users.get(a.userIdTo);
        boolean party = a.status != 0 && (viewer.id.equals(a.userId) || viewer.id.equals(a.userIdTo));
        List<Map<String, Object>> recent = new ArrayList<>();
        List<String> ids = new ArrayList<>(a.browse.keySet());
        for (int i = ids.size() - 1; i >= 0 && recent.size() < 3; i--) {
            User b = users.get(ids.get(i));
            recent.add(brief(b, a.browse.get(b.id)));
        }
        return map("id", a.id, "user_id", a.userId, "user_id_to", a.userIdTo,
                "status", a.status, "status_content", STATUS[a.status],
                "from_status", a.fromStatus, "to_status", a.toStatus,
                "appointment_address", a.address, "appointment_date", a.date, "appointment_time", a.time,
                "appointment_obj", a.obj, "appointment_message", a.message,
                "appointment_datetime", TIME.format(deadline(a)), "now_timestamp", TIME.format(LocalDateTime.now()),
                "longitude", a.longitude, "latitude", a.latitude, "city_id", a.cityId,
                "nickname", from.nickname, "head_img", from.headImg, "age", from.age(), "sex", from.sex,
                "is_vip", from.isVip() ? 1 : 0, "to_head_img", to == null ? "" : to.headImg,
                "from_wx", party ? from.wx : "", "from_phone", party ? from.mobile : "",
                "to_wx", party && to != null ? to.wx : "", "to_phone", party && to != null ? to.mobile : "",
                "browse", map("record_count", a.browse.size(), "list", recent),
                "create_time", time(a.created));
    }
}
