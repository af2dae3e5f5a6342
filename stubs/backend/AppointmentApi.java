// Part of the replacement backend (stands in for the app's backend API): appointments, their
// places and their message templates.
package backend;

import backend.Store.Address;
import backend.Store.Appointment;
import backend.Store.Template;
import backend.Store.User;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Status: 0 waiting for a taker, 1 accepted (waiting for sign-in), 2 one side signed in,
 * 3 both signed in, 4 nobody accepted in time, 5 cancelled by its creator, 6 sign-in timeout,
 * 7 breach. from_status / to_status: 2 signed in, 6 missed the sign-in, 7 applied for breach.
 */
class AppointmentApi {

    /** Sign-in must happen within this distance of the place (when both positions are known). */
    static final double SIGN_RADIUS_KM = 1.0;

    static void register(ReplacementServer s, Store st) {
        s.route("postAppointment", false, c -> {
            User u = c.user;
            LocalDateTime at;
            try {
                at = LocalDateTime.parse(c.need("appointment_date", "请选择约会日期") + c.need("appointment_time", "请选择约会见面时间"),
                        DateTimeFormatter.ofPattern("yyyy年MM月dd日HH:mm"));
            } catch (DateTimeParseException e) {
                throw ApiError.fail("约会时间格式错误");
            }
            if (!at.isAfter(LocalDateTime.now())) throw ApiError.fail("不能选择过去的时间");
            // The first appointment after sign-up is free; later ones need VIP. Arrears block both.
            if (u.isAppointmentFirst != 0 && !u.isVip()) throw new ApiError(ApiError.NEED_VIP, "开通会员后才能发布约会");
            if (u.coins < 0) throw new ApiError(ApiError.NO_COINS, "您的皮币余额欠费了");
            Appointment a = new Appointment();
            a.id = st.nextId();
            a.userId = u.id;
            a.address = c.need("appointment_address", "请选择约会地点");
            a.message = c.need("appointment_message", "说点动人的情话");
            a.obj = c.str("appointment_obj");
            a.date = c.str("appointment_date");
            a.time = c.str("appointment_time");
            a.at = at;
            a.longitude = c.dbl("longitude");
            a.latitude = c.dbl("latitude");
            a.cityId = c.str("city_id").isEmpty() ? u.cityId : c.str("city_id");
            a.sex = u.sex;
            st.appointments.add(a);
            u.isAppointmentFirst = 1;
            return "";
        });

        // Open appointments of others meant for the viewer, nearest first when positions are known.
        s.route("homeShowAppointmentList", false, c -> {
            User me = c.user;
            double lon = c.dbl("longitude") == 0 ? me.longitude : c.dbl("longitude");
            double lat = c.dbl("latitude") == 0 ? me.latitude : c.dbl("latitude");
            List<Appointment> list = new ArrayList<>();
            for (Appointment a : st.appointments) {
                if (a.status == 0 && !a.userId.equals(me.id) && !st.blocked(me.id, a.userId) && meantFor(a.obj, me)) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparingLong((Appointment a) -> -a.created));
            list.sort(Comparator.comparingDouble(a -> {
                double km = Store.km(lon, lat, a.longitude, a.latitude);
                return km < 0 ? Double.MAX_VALUE : km;
            }));
            return json(st, c.page(list), me);
        });

        // type 1: published by user_id (only open ones when it is somebody else); type 2: accepted by user_id.
        s.route("meAppointmentList", false, c -> {
            String uid = c.str("user_id").isEmpty() ? c.user.id : c.str("user_id");
            boolean accepted = "2".equals(c.str("type"));
            List<Appointment> list = new ArrayList<>();
            for (int i = st.appointments.size() - 1; i >= 0; i--) {
                Appointment a = st.appointments.get(i);
                if (accepted ? uid.equals(a.userIdTo)
                        : uid.equals(a.userId) && (uid.equals(c.user.id) || a.status == 0)) {
                    list.add(a);
                }
            }
            return json(st, c.page(list), c.user);
        });

        // A view by anyone but the creator is recorded for getBrowseAppointmentUserList.
        s.route("appointmentDetails", false, c -> {
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            if (!a.userId.equals(c.user.id)) {
                a.browse.remove(c.user.id);
                a.browse.put(c.user.id, System.currentTimeMillis());
            }
            return st.appointmentJson(a, c.user);
        });

        s.route("acceptAppointment", false, c -> {
            User u = c.user;
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            if (a.userId.equals(u.id)) throw ApiError.fail("不能接受自己的约会");
            if (a.status != 0) throw ApiError.fail("手慢了,约会被其他人抢先了哦～");
            if (st.blocked(u.id, a.userId)) throw ApiError.fail("无法接受该约会");
            if (!u.isVip()) throw new ApiError(ApiError.NEED_VIP, "开通会员后才能接受约会");
            if (u.coins < 0) throw new ApiError(ApiError.NO_COINS, "您的皮币余额欠费了");
            a.userIdTo = u.id;
            a.status = 1;
            return "";
        });

        s.route("cancelAppointment", false, c -> {
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            if (!a.userId.equals(c.user.id)) throw ApiError.fail("只能取消自己发布的约会");
            if (a.status != 0) throw ApiError.fail("约会已被接受,不能取消");
            a.status = 5;
            return "";
        });

        s.route("applyViolate", false, c -> {
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            boolean creator = party(a, c.user);
            if (a.status != 1 && a.status != 2) throw ApiError.fail("当前约会不能申请违约");
            st.charge(c.user, Store.BREACH_COINS, "申请违约");
            a.status = 7;
            if (creator) a.fromStatus = 7;
            else a.toStatus = 7;
            return "";
        });

        s.route("signAppointment", false, c -> {
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            boolean creator = party(a, c.user);
            if (a.status != 1 && a.status != 2) throw ApiError.fail("当前约会不能签到");
            if ((creator ? a.fromStatus : a.toStatus) == 2) throw ApiError.fail("您已签到,等待对方签到");
            if (Store.km(c.dbl("longitude"), c.dbl("latitude"), a.longitude, a.latitude) > SIGN_RADIUS_KM) {
                throw ApiError.fail("您不在约会地点附近,无法签到");
            }
            if (creator) a.fromStatus = 2;
            else a.toStatus = 2;
            a.status = a.fromStatus == 2 && a.toStatus == 2 ? 3 : 2;
            return "";
        });

        s.route("getBrowseAppointmentUserList", false, c -> {
            Appointment a = st.appointment(c.str("appointment_id", "id"));
            if (!a.userId.equals(c.user.id)) throw ApiError.fail("只能查看自己约会的浏览记录");
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> ids = new ArrayList<>(a.browse.keySet());
            for (int i = ids.size() - 1; i >= 0; i--) list.add(st.brief(st.users.get(ids.get(i)), a.browse.get(ids.get(i))));
            return Store.map("browse", c.page(list));
        });

        // Saved appointment places (AddressBean).
        s.route("getAppointmentAddressList", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : sortedByDefault(st.addresses, c.user, x -> x.userId, x -> x.isDefault)) {
                list.add(Store.map("id", a.id, "address", a.address, "longitude", a.longitude,
                        "latitude", a.latitude, "default", a.isDefault));
            }
            return c.page(list);
        });
        s.route("addAppointmentAddress", false, c -> {
            Address a = new Address();
            a.id = st.nextId();
            a.userId = c.user.id;
            st.addresses.add(a);
            fill(st, c, a);
            return "";
        });
        s.route("editAppointmentAddress", false, c -> {
            fill(st, c, address(st, c));
            return "";
        });
        s.route("delAppointmentAddress", false, c -> {
            st.addresses.remove(address(st, c));
            return "";
        });

        templateRoutes(s, st, st.commentTemplates, "getAppointmentCommentsList", "addAppointmentComments",
                "editAppointmentComments", "delAppointmentComments");

        // Suggested appointment messages for the user's sex (appointment_comments.json).
        s.route("getSystemAppointmentComments", false, c -> {
            JsonNode all = st.comments.path("1".equals(c.str("sex")) ? "1" : "2");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) list.add(Store.map("id", String.valueOf(i + 1), "content", all.get(i).asText(), "is_default", 0));
            return c.page(list);
        });
    }

    /** The list, add, edit and delete endpoints of a user's templates (AppointmentMsgBean). */
    static void templateRoutes(ReplacementServer s, Store st, List<Template> all, String list, String add, String edit, String del) {
        s.route(list, false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Template t : sortedByDefault(all, c.user, x -> x.userId, x -> x.isDefault)) {
                out.add(Store.map("id", t.id, "content", t.content, "is_default", t.isDefault));
            }
            return c.page(out);
        });
        s.route(add, false, c -> {
            Template t = new Template();
            t.id = st.nextId();
            t.userId = c.user.id;
            t.content = c.need("content", "请填写内容");
            all.add(t);
            setDefault(all, t, c.user, "1".equals(c.str("default")));
            return "";
        });
        s.route(edit, false, c -> {
            Template t = template(all, c);
            t.content = c.need("content", "请填写内容");
            setDefault(all, t, c.user, "1".equals(c.str("default")));
            return "";
        });
        s.route(del, false, c -> {
            all.remove(template(all, c));
            return "";
        });
    }

    private static Template template(List<Template> all, Call c) {
        for (Template t : all) if (t.id.equals(c.str("id")) && t.userId.equals(c.user.id)) return t;
        throw ApiError.fail("内容不存在");
    }

    private static void setDefault(List<Template> all, Template t, User u, boolean on) {
        if (on) for (Template other : all) if (other.userId.equals(u.id)) other.isDefault = 0;
        t.isDefault = on ? 1 : 0;
    }

    private static Address address(Store st, Call c) {
        for (Address a : st.addresses) if (a.id.equals(c.str("id")) && a.userId.equals(c.user.id)) return a;
        throw ApiError.fail("地址不存在");
    }

    private static void fill(Store st, Call c, Address a) {
        a.address = c.need("address", "请选择地址");
        a.longitude = c.dbl("longitude");
        a.latitude = c.dbl("latitude");
        if ("1".equals(c.str("default"))) for (Address other : st.addresses) if (other.userId.equals(a.userId)) other.isDefault = 0;
        a.isDefault = "1".equals(c.str("default")) ? 1 : 0;
    }

    /** The user's items, the default one first, then newest first. */
    private static <T> List<T> sortedByDefault(List<T> all, User u, java.util.function.Function<T, String> owner,
                                               java.util.function.ToIntFunction<T> isDefault) {
        List<T> mine = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) if (owner.apply(all.get(i)).equals(u.id)) mine.add(all.get(i));
        mine.sort(Comparator.comparingInt(x -> -isDefault.applyAsInt(x)));
        return mine;
    }

    /** Whether the user is the creator (true) or the taker (false); anyone else is refused. */
    private static boolean party(Appointment a, User u) {
        if (a.userId.equals(u.id)) return true;
        if (a.userIdTo.equals(u.id)) return false;
        throw ApiError.fail("手慢了,约会被其他人抢先了哦～");
    }

    /** appointment_obj is "<全部|男|女> <min>-<max> <orientation>" as the publish dialog builds it. */
    static boolean meantFor(String obj, User u) {
        String[] parts = obj.trim().split("\\s+");
        if (parts.length > 0 && ("男".equals(parts[0]) && u.sex != 1 || "女".equals(parts[0]) && u.sex == 1)) return false;
        if (parts.length > 1 && u.age() > 0 && parts[1].matches("\\d+-\\d+")) {
            String[] range = parts[1].split("-");
            return u.age() >= Integer.parseInt(range[0]) && u.age() <= Integer.parseInt(range[1]);
        }
        return true;
    }

    static List<Map<String, Object>> json(Store st, List<Appointment> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Appointment a : list) out.add(st.appointmentJson(a, viewer));
        return out;
    }
}
