// Part of the replacement backend (stands in for the app's backend API): coin and VIP orders,
// the coin bill, articles, carousel, version check and pop-ups.
package backend;

import backend.Store.Order;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * payCoin / payVip only create unpaid orders and hand back the pay info the client passes to the
 * Alipay or WeChat SDK; coins or VIP are credited by ReplacementServer.confirmPayment alone.
 */
class ShopApi {

    static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";

    static void register(ReplacementServer s, Store st) {
        byte[] signKey = new byte[32];
        st.random.nextBytes(signKey);

        s.route("getSystemCoinPrice", true, c -> st.coinPrices);

        s.route("payCoin", false, c -> {
            JsonNode pack = null;
            for (JsonNode p : st.coinPrices) if (same(p.path("price").asText(), c.str("money"))) pack = p;
            if (pack == null) throw ApiError.fail("充值金额有误");
            Order o = order(st, c, "coin", pack.path("price").asDouble());
            o.coins = pack.path("coin").asInt();
            return Store.map("payInfo", payInfo(st, o, o.coins + "皮币", signKey));
        });

        s.route("payVip", false, c -> {
            String type = c.str("vip_type");
            int months = "vip_month".equals(type) ? 1 : "vip_season".equals(type) ? 3 : "vip_year".equals(type) ? 12 : 0;
            if (months == 0) throw ApiError.fail("请选择开通时间");
            String price = st.config.path(type).asText();
            if (!same(price, c.str("money"))) throw ApiError.fail("支付金额有误");
            Order o = order(st, c, "vip", Double.parseDouble(price));
            o.vipType = type;
            o.months = months;
            return Store.map("payInfo", payInfo(st, o, "会员" + months + "个月", signKey));
        });

        // The coin bill: top-ups, rewards and charges, newest first.
        s.route("meAccountOrderList", false, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = st.entries.size() - 1; i >= 0; i--) {
                Store.Entry e = st.entries.get(i);
                if (e.userId.equals(c.user.id)) {
                    list.add(Store.map("project_name", e.project, "create_time", Store.time(e.time),
                            "operator", e.operator, "p_money", e.amount));
                }
            }
            return c.page(list);
        });

        s.route("getCatalogMenuList", true, c -> st.catalog.path("catalogs"));

        s.route("getArticleList", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonNode a : st.catalog.path("articles")) {
                if (a.path("catalog_id").asText().equals(c.str("catalog_id"))) list.add(article(st, a));
            }
            return c.page(list);
        });

        // An article with up to four others of its catalogue as related ones.
        s.route("getArticDetails", true, c -> {
            for (JsonNode a : st.catalog.path("articles")) {
                if (!a.path("id").asText().equals(c.str("artic_id", "id"))) continue;
                List<Map<String, Object>> related = new ArrayList<>();
                for (JsonNode r : st.catalog.path("articles")) {
                    if (r != a && related.size() < 4 && r.path("catalog_id").asText().equals(a.path("catalog_id").asText())) {
                        related.add(article(st, r));
                    }
                }
                Map<String, Object> m = article(st, a);
                m.put("content", a.path("content").asText());
                m.put("goods_series_id", a.path("catalog_id").asText());
                m.put("chaos", related);
                return m;
            }
            throw ApiError.fail("文章不存在");
        });

        // Banner sets: "1" login page, "2" home, "3" help centre.
        s.route("getCarouselMap", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonNode b : st.carousel.path(c.str("type", "id"))) {
                list.add(Store.map("img_url", st.url(b.path("img_url").asText()), "link", b.path("link").asText()));
            }
            return list;
        });

        // Offers the newest version when the caller's is older; forced ("2") if any newer one is.
        s.route("versionUpdate", true, c -> {
            JsonNode latest = st.versions.get(st.versions.size() - 1);
            String type = "0";
            for (JsonNode v : st.versions) {
                if (compare(v.path("version").asText(), c.str("version")) > 0 && !"2".equals(type)) type = v.path("type").asText();
            }
            return Store.map("new_version", latest.path("version").asText(), "type", type,
                    "url", st.url(latest.path("url").asText()), "info", latest.path("info").asText());
        });

        s.route("openPopUps", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonNode p : st.popups) list.add(Store.map("img_url", st.url(p.path("img_url").asText())));
            return list;
        });
    }

    private static Order order(Store st, Call c, String kind, double money) {
        String payType = c.str("pay_type");
        if (!"1".equals(payType) && !"2".equals(payType)) throw ApiError.fail("请选择支付类型");
        Order o = new Order();
        o.no = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + st.nextId();
        o.userId = c.user.id;
        o.kind = kind;
        o.money = money;
        o.payType = payType;
        st.orders.put(o.no, o);
        return o;
    }

    /** Alipay: the signed order-info string; WeChat: a JSON string of the PayReq fields. */
    private static String payInfo(Store st, Order o, String subject, byte[] key) {
        String amount = String.format("%.2f", o.money);
        TreeMap<String, String> p = new TreeMap<>();
        if ("1".equals(o.payType)) {
            p.put("app_id", ALIPAY_APP_ID);
            p.put("biz_content", json(st, Store.map("out_trade_no", o.no, "total_amount", amount,
                    "subject", subject, "product_code", "QUICK_MSECURITY_PAY")));
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", Store.time(o.created));
            p.put("version", "1.0");
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) info.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
            // The sign here is an HMAC-SHA256 under a random key drawn once at registration, even
            // though sign_type says RSA2. With Alipay, RSA2 means an RSA signature with SHA-256
            // made by the merchant's private key over the same sorted, unencoded parameter string.
            // So Alipay would not verify this sign, and the string only works against this
            // backend.
            return info.append("sign=").append(enc(Base64.getEncoder().encodeToString(hmac(key, plain(p))))).toString();
        }
        p.put("partnerid", WX_PARTNER_ID);
        p.put("prepayid", "wx" + o.no);
        p.put("noncestr", st.token());
        p.put("timestamp", String.valueOf(o.created / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (byte b : hmac(key, plain(p))) sign.append(String.format("%02X", b));
        p.put("sign", sign.toString());
        return json(st, p);
    }

    private static String plain(TreeMap<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }

    private static byte[] hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Store st, Object value) {
        try {
            return st.mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> article(Store st, JsonNode a) {
        List<String> photos = new ArrayList<>();
        for (String p : a.path("photo").asText().split("\\|")) if (!p.isEmpty()) photos.add(st.url(p));
        return Store.map("id", a.path("id").asText(), "title", a.path("title").asText(), "photo", Store.join(photos));
    }

    /** Two amounts as numbers ("60" equals "60.00"). */
    private static boolean same(String a, String b) {
        try {
            return Math.abs(Double.parseDouble(a) - Double.parseDouble(b)) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Dotted versions compared part by part; an empty one is the oldest. */
    static int compare(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
