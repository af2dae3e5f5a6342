// Part of the replacement backend (stands in for the app's backend API): account, profile,
// photos, location and system config endpoints.
package backend;

import backend.Store.User;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

    static final int MAX_PHOTOS = 18;
    static final int PROFILE_REWARD = 10;
    static final int LOOK_PHOTO_COINS = 10;

    static void register(ReplacementServer s, Store st) {
        s.route("getCode", true, c -> {
            String phone = c.need("phone", "请输入手机号");
            if ("2".equals(c.str("type")) && st.byMobile(phone) == null) throw ApiError.fail("该手机号未注册");
            st.issueSms(phone);
            return "";
        });

        s.route("login", true, c -> {
            String type = c.str("type");
            User u;
            if ("1".equals(type)) {
                String phone = c.need("phone", "请输入手机号");
                st.useSms(phone, c.need("code", "请输入验证码"));
                u = st.byMobile(phone);
                if (u == null) {
                    u = st.newUser();
                    u.mobile = phone;
                    u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                }
            } else if ("2".equals(type)) {
                u = st.byMobile(c.need("phone", "请输入手机号"));
                if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(c.str("password"))) {
                    throw ApiError.fail("手机号或密码错误");
                }
            } else if ("3".equals(type)) {
                u = st.byOpenid(c.need("openid", "微信授权失败"));
                if (u == null) throw new ApiError(ApiError.WX_UNBOUND, "请先绑定手机号");
                if (!c.str("wx_nickname").isEmpty()) u.wxNickname = c.str("wx_nickname");
            } else {
                throw ApiError.fail("不支持的登录方式");
            }
            u.token = st.token();
            return st.self(u);
        });

        s.route("register", true, c -> {
            String phone = c.need("phone", "请输入手机号");
            if (st.byMobile(phone) != null) throw ApiError.fail("该手机号已注册");
            st.useSms(phone, c.need("code", "请输入验证码"));
            User u = st.newUser();
            u.mobile = phone;
            u.password = c.need("password", "请输入密码");
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.token = st.token();
            return st.self(u);
        });

        s.route("bindPhone", true, c -> {
            String phone = c.need("phone", "请输入手机号");
            String openid = c.need("openid", "微信授权失败");
            st.useSms(phone, c.need("code", "请输入验证码"));
            if (st.byOpenid(openid) != null) throw ApiError.fail("该微信已绑定手机号");
            User u = st.byMobile(phone);
            if (u != null && !u.openid.isEmpty()) throw ApiError.fail("该手机号已绑定其他微信");
            if (u == null) {
                u = st.newUser();
                u.mobile = phone;
                u.nickname = c.str("nickname", "wx_nickname");
            }
            u.openid = openid;
            u.wxNickname = c.str("wx_nickname");
            if (c.files.containsKey("head_img") && u.headImg.isEmpty()) u.headImg = st.saveFile(c.files.get("head_img"));
            u.token = st.token();
            return st.self(u);
        });

        s.route("changePassword", true, c -> {
            String phone = c.need("phone", "请输入手机号");
            String password = c.need("password", "请输入新密码");
            if (!password.equals(c.str("repeat_password"))) throw ApiError.fail("两次输入的密码不一致");
            User u = st.byMobile(phone);
            if (u == null) throw ApiError.fail("该手机号未注册");
            st.useSms(phone, c.need("code", "请输入验证码"));
            u.password = password;
            return "";
        });

        s.route("bindWxNickname", false, c -> {
            String openid = c.need("openid", "微信授权失败");
            User other = st.byOpenid(openid);
            if (other != null && other != c.user) throw ApiError.fail("该微信已绑定其他账号");
            c.user.openid = openid;
            c.user.wxNickname = c.str("wx_nickname", "nickname");
            return "";
        });

        s.route("untiedPhone", false, c -> {
            if (c.user.openid.isEmpty()) throw ApiError.fail("请先绑定微信,否则解绑后将无法登录");
            st.useSms(c.user.mobile, c.need("code", "请输入验证码"));
            c.user.mobile = "";
            return "";
        });

        // Image lists (app_welcome_img) are paths joined by '|'; each becomes a URL.
        s.route("getSystemConfig", true, c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            st.config.fields().forEachRemaining(e -> m.put(e.getKey(), String.join("|",
                    Arrays.stream(e.getValue().asText().split("\\|")).map(st::url).toArray(String[]::new))));
            return m;
        });

        s.route("meDetail", false, c -> st.self(c.user));

        s.route("perfectData", false, c -> {
            User u = c.user;
            u.nickname = c.need("nickname", "请填写昵称");
            u.sex = "1".equals(c.str("sex")) ? 1 : 2;
            u.birth = day(c.need("date_birth", "请选择生日"));
            if (c.files.containsKey("image")) u.headImg = st.saveFile(c.files.get("image"));
            if (u.isPerfect == 0) u.isPerfect = 1;
            return st.self(u);
        });

        s.route("editData", false, c -> {
            User u = c.user;
            if (!c.str("nickname").isEmpty()) u.nickname = c.str("nickname");
            if (!c.str("date_birth").isEmpty()) u.birth = day(c.str("date_birth"));
            u.height = c.num("height", u.height);
            u.weight = c.num("weight", u.weight);
            if (!c.str("wx").isEmpty()) u.wx = c.str("wx");
            if (!c.str("sex_orientation").isEmpty()) u.sexOrientation = c.str("sex_orientation");
            if (!c.str("emotion_status").isEmpty()) u.emotionStatus = c.str("emotion_status");
            if (!c.str("education").isEmpty()) u.education = c.str("education");
            if (!c.str("industry").isEmpty()) u.industry = c.str("industry");
            boolean complete = !u.nickname.isEmpty() && u.birth != null && u.height > 0 && u.weight > 0
                    && !u.wx.isEmpty() && !u.sexOrientation.isEmpty() && !u.emotionStatus.isEmpty()
                    && !u.education.isEmpty() && !u.industry.isEmpty();
            boolean reward = complete && !u.rewarded;
            if (complete) u.isPerfect = 2;
            if (reward) {
                u.rewarded = true;
                st.credit(u, PROFILE_REWARD, "完善资料奖励");
            }
            Map<String, Object> m = st.self(u);
            m.put("is_reward", reward ? 1 : 0);
            return m;
        });

        // With a position (latitude, longitude, city_name, area_name): stores it and answers the id
        // of its city. Without fields: the city list.
        s.route("getArea", true, c -> {
            if (c.fields.isEmpty()) return st.cities;
            String cityId = cityId(st, c.str("city_name"));
            if (c.user != null) {
                c.user.longitude = c.dbl("longitude");
                c.user.latitude = c.dbl("latitude");
                c.user.cityName = c.str("city_name");
                c.user.areaName = c.str("area_name");
                c.user.cityId = cityId;
            }
            return Store.map("city_id", cityId);
        });

        s.route("bindUserRegistrationId", false, c -> {
            c.user.registrationId = c.str("udid");
            c.user.deviceId = c.str("device_id");
            return "";
        });

        ReplacementServer.Endpoint logout = c -> {
            c.user.token = "";
            return "";
        };
        s.route("logout", false, logout);
        s.route("loginOut", false, logout);

        s.route("errorLogs", true, c -> {
            st.errorLogs.add(new LinkedHashMap<>(c.fields));
            return "";
        });

        // Another user's page (or one's own): a visit is recorded for lookMeList.
        ReplacementServer.Endpoint userHome = c -> {
            User me = c.user, u = c.str("user_id", "id").isEmpty() ? me : st.user(c.str("user_id", "id"));
            if (u != me) {
                Store.View v = st.views.computeIfAbsent(u.id, k -> new LinkedHashMap<>())
                        .computeIfAbsent(me.id, k -> new Store.View());
                v.count++;
                v.last = System.currentTimeMillis();
            }
            Map<String, Object> m = u == me ? st.self(u) : st.profile(u);
            double lon = c.dbl("longitude"), lat = c.dbl("latitude");
            double km = lon == 0 && lat == 0 ? Store.km(me.longitude, me.latitude, u.longitude, u.latitude)
                    : Store.km(lon, lat, u.longitude, u.latitude);
            m.put("distance", km < 0 ? "" : String.format("%.1f", km));
            m.put("time_tran", Store.ago(u.lastActive));
            m.put("is_mutual_love", (st.likes(me.id, u.id) ? 1 : 0) + (st.likes(u.id, me.id) ? 2 : 0));
            m.put("see_photo", u == me || me.isVip() || me.photoAccess.contains(u.id) ? 1 : 0);
            return m;
        };
        s.route("userHome", false, userHome);
        s.route("userDetails", false, userHome);

        // Avatar (part head_img → {image}) or album photos (parts photo1..photoN, appended).
        ReplacementServer.Endpoint upload = c -> {
            User u = c.user;
            if (c.files.containsKey("head_img")) {
                u.headImg = st.saveFile(c.files.get("head_img"));
                return Store.map("image", u.headImg);
            }
            List<String> names = new ArrayList<>();
            for (String name : c.files.keySet()) if (name.startsWith("photo")) names.add(name);
            names.sort((a, b) -> Integer.compare(digits(a), digits(b)));
            if (names.isEmpty()) throw ApiError.fail("请选择图片");
            if (u.photos.size() + names.size() > MAX_PHOTOS) throw ApiError.fail("相册最多" + MAX_PHOTOS + "张照片");
            String last = "";
            for (String name : names) {
                last = st.saveFile(c.files.get(name));
                u.photos.add(last);
            }
            return Store.map("image", last);
        };
        s.route("uploadImage", false, upload);
        s.route("uploadMyImg", false, upload);

        // The album, one page of {index, image}.
        s.route("getMyPhoto", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < c.user.photos.size(); i++) list.add(Store.map("index", i, "image", c.user.photos.get(i)));
            return c.page(list);
        });

        s.route("delPhoto", false, c -> {
            int index = c.num("index", -1);
            if (index < 0 || index >= c.user.photos.size()) throw ApiError.fail("照片不存在");
            c.user.photos.remove(index);
            return "";
        });

        s.route("editSign", false, c -> {
            c.user.sign = c.str("sign", "content");
            return "";
        });

        s.route("getSystemSign", false, c -> {
            JsonNode list = st.signs.path("1".equals(c.str("sex")) ? "1" : "2");
            return Store.map("content", list.size() == 0 ? "" : list.get(st.random.nextInt(list.size())).asText());
        });

        // Pay to see a user's photos (VIPs see them free).
        s.route("lookPhoto", false, c -> {
            User u = st.user(c.str("user_id_to", "user_id", "id"));
            if (!c.user.isVip() && !c.user.photoAccess.contains(u.id)) {
                st.charge(c.user, LOOK_PHOTO_COINS, "查看照片");
                c.user.photoAccess.add(u.id);
            }
            return "";
        });
    }

    static int digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** A birth date in the format the server sends it ("yyyy-MM-dd"). */
    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, Store.DAY);
        } catch (DateTimeParseException e) {
            throw ApiError.fail("日期格式错误");
        }
    }

    /** The id of the named city; a city not in cities.json is added under a new id. */
    static String cityId(Store st, String name) {
        if (name.isEmpty()) return "0";
        String plain = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        int max = 0;
        for (Map<String, Object> city : st.cities) {
            String n = String.valueOf(city.get("cityName"));
            if (n.equals(name) || n.equals(plain)) return String.valueOf(city.get("cityId"));
            max = Math.max(max, Integer.parseInt(String.valueOf(city.get("cityId"))));
        }
        st.cities.add(Store.map("cityId", max + 1, "parentId", 0, "cityName", plain, "initials", "", "pinyin", ""));
        return String.valueOf(max + 1);
    }
}
