// Part of the replacement backend (stands in for the app's backend API): letters, likes, profile
// visits, blocks, reports and feedback.
package backend;

import backend.Store.Feedback;
import backend.Store.Letter;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialApi {

    static void register(ReplacementServer s, Store st) {
        // A private letter costs write_private_letter coins (system config).
        s.route("sendLetter", false, c -> {
            User me = c.user, to = st.user(c.str("user_id", "user_id_to"));
            if (to == me) throw ApiError.fail("不能给自己写信");
            if (st.blocked(me.id, to.id)) throw ApiError.fail("对方暂时无法接收你的私信");
            Letter l = new Letter();
            l.content = c.need("content", "请填写私信内容");
            st.charge(me, Integer.parseInt(st.config.path("write_private_letter").asText("20")), "写私信");
            l.id = st.nextId();
            l.from = me.id;
            l.to = to.id;
            l.phone = c.str("phone");
            l.qq = c.str("qq");
            l.wx = c.str("wx");
            st.letters.add(l);
            return "";
        });
        s.route("getReceiveLetterList", false, c -> letters(st, c, true));
        s.route("getSendLetterList", false, c -> letters(st, c, false));

        // Opening an unread received letter needs VIP or a bought letter; it is then marked read.
        s.route("lookLetter", false, c -> {
            Letter l = letter(st, c);
            if (l.to.equals(c.user.id) && !l.read) {
                if (!c.user.isVip() && !l.bought) throw new ApiError(ApiError.NEED_VIP, "开通会员后才能查看私信");
                l.read = true;
            }
            User from = st.users.get(l.from);
            return Store.map("id", l.id, "user_id_from", l.from, "user_id_to", l.to, "nickname", from.nickname,
                    "head_img", from.headImg, "content", l.content, "wx", l.wx, "qq", l.qq, "phone", l.phone,
                    "is_read", l.read ? 1 : 0, "create_time", Store.time(l.created));
        });

        // A non-VIP pays write_private_letter coins to open one received letter.
        s.route("buyLetter", false, c -> {
            Letter l = letter(st, c);
            if (!l.to.equals(c.user.id)) throw ApiError.fail("私信不存在");
            if (!l.read && !l.bought && !c.user.isVip()) {
                st.charge(c.user, Integer.parseInt(st.config.path("write_private_letter").asText("20")), "查看私信");
                l.bought = true;
            }
            return "";
        });

        s.route("letterCount", false, c -> {
            int n = 0;
            for (Letter l : st.letters) if (l.to.equals(c.user.id) && !l.read) n++;
            return Store.map("number", n);
        });

        AppointmentApi.templateRoutes(s, st, st.letterTemplates, "getLetterTemplateList", "addLetterTemplate",
                "updateLetterTemplate", "delLetter");

        // Like / unlike toggle.
        s.route("meLoveHe", false, c -> {
            User u = st.user(c.str("user_id", "user_id_to", "id"));
            if (u == c.user) throw ApiError.fail("不能喜欢自己");
            LinkedHashMap<String, Long> mine = st.likes.computeIfAbsent(c.user.id, k -> new LinkedHashMap<>());
            if (mine.remove(u.id) == null) mine.put(u.id, System.currentTimeMillis());
            return "";
        });

        // Who likes me (VIP only); is_mutual_love 1 when I like them back.
        s.route("loveMeList", false, c -> {
            vip(c.user, "开通会员后才能查看谁喜欢我");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, LinkedHashMap<String, Long>> e : st.likes.entrySet()) {
                Long at = e.getValue().get(c.user.id);
                if (at == null) continue;
                Map<String, Object> m = st.brief(st.users.get(e.getKey()), at);
                m.put("is_mutual_love", st.likes(c.user.id, e.getKey()) ? 1 : 0);
                list.add(m);
            }
            return c.page(byNewest(list));
        });

        // Whom I like; is_mutual_love 1 when they like me too.
        s.route("meLoveList", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            LinkedHashMap<String, Long> mine = st.likes.get(c.user.id);
            if (mine != null) {
                for (Map.Entry<String, Long> e : mine.entrySet()) {
                    Map<String, Object> m = st.brief(st.users.get(e.getKey()), e.getValue());
                    m.put("is_mutual_love", st.likes(e.getKey(), c.user.id) ? 1 : 0);
                    list.add(m);
                }
            }
            Collections.reverse(list);
            return c.page(list);
        });

        // Who visited my page (VIP only), latest visit first.
        s.route("lookMeList", false, c -> {
            vip(c.user, "开通会员后才能查看谁看过我");
            List<Map<String, Object>> list = new ArrayList<>();
            LinkedHashMap<String, Store.View> seen = st.views.get(c.user.id);
            if (seen != null) {
                for (Map.Entry<String, Store.View> e : seen.entrySet()) {
                    Map<String, Object> m = st.brief(st.users.get(e.getKey()), e.getValue().last);
                    m.put("look_number", e.getValue().count);
                    list.add(m);
                }
            }
            return c.page(byNewest(list));
        });

        s.route("sendReport", false, c -> {
            st.user(c.str("user_id"));
            st.reports.add(Store.map("from", c.user.id, "user_id", c.str("user_id"), "model_name", c.str("model_name"),
                    "content", c.need("content", "请选择举报原因"), "create_time", Store.time(System.currentTimeMillis())));
            return "";
        });

        s.route("setBlacklist", false, c -> {
            User u = st.user(c.str("user_id", "user_id_to", "id"));
            if (u == c.user) throw ApiError.fail("不能拉黑自己");
            st.blocks.computeIfAbsent(c.user.id, k -> new LinkedHashMap<>()).put(u.id, System.currentTimeMillis());
            return "";
        });
        s.route("getBlacklist", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            LinkedHashMap<String, Long> mine = st.blocks.get(c.user.id);
            if (mine != null) for (Map.Entry<String, Long> e : mine.entrySet()) list.add(st.brief(st.users.get(e.getKey()), e.getValue()));
            Collections.reverse(list);
            return c.page(list);
        });
        // Unblocks the users whose ids are joined by '|'.
        s.route("moveBlackList", false, c -> {
            LinkedHashMap<String, Long> mine = st.blocks.get(c.user.id);
            for (String id : c.str("user_id", "ids", "id").split("\\|")) if (mine != null) mine.remove(id.trim());
            return "";
        });

        // Feedback text with up to four photos (parts photo1..photo4).
        s.route("sendFeedback", false, c -> {
            Feedback f = new Feedback();
            f.id = st.nextId();
            f.userId = c.user.id;
            f.content = c.need("content", "请填写反馈内容");
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, Call.Upload> e : c.files.entrySet()) urls.add(st.saveFile(e.getValue()));
            f.images = Store.join(urls);
            st.feedback.add(f);
            return "";
        });
        s.route("getFeedbackList", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.feedback.size() - 1; i >= 0; i--) {
                Feedback f = st.feedback.get(i);
                if (!f.userId.equals(c.user.id)) continue;
                list.add(Store.map("id", f.id, "content", f.content, "img_url", f.images,
                        "create_time", Store.time(f.created), "create_time_tran", Store.ago(f.created),
                        "reply_content", f.reply, "reply_time", f.replyTime));
            }
            return c.page(list);
        });
    }

    /** Received (the other side is the sender) or sent (the other side is the recipient) letters. */
    private static List<Map<String, Object>> letters(Store st, Call c, boolean received) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = st.letters.size() - 1; i >= 0; i--) {
            Letter l = st.letters.get(i);
            if (!(received ? l.to : l.from).equals(c.user.id)) continue;
            Map<String, Object> m = st.brief(st.users.get(received ? l.from : l.to), l.created);
            m.put("id", l.id);
            m.put("is_read", l.read ? 1 : 0);
            list.add(m);
        }
        return c.page(list);
    }

    private static Letter letter(Store st, Call c) {
        for (Letter l : st.letters) {
            if (l.id.equals(c.str("id")) && (l.from.equals(c.user.id) || l.to.equals(c.user.id))) return l;
        }
        throw ApiError.fail("私信不存在");
    }

    private static void vip(User u, String message) {
        if (!u.isVip()) throw new ApiError(ApiError.NEED_VIP, message);
    }

    /** Sorts by create_time, newest first ("yyyy-MM-dd HH:mm:ss" sorts as text). */
    private static List<Map<String, Object>> byNewest(List<Map<String, Object>> list) {
        list.sort((a, b) -> String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time"))));
        return list;
    }
}
