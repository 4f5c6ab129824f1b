/*
 * Part of the backend replacement (stubs/server): the user's own side: messages and unread counts, the coin
 * wallet (balance = amountall - amountuse; gifts and awards draw on it, 25 when too few), recharge orders,
 * exchange codes (each good once), income lists and awarding coins to a song. Billing answers unpaid: an order
 * is created with notify "n" and nothing here sets it to "y"; only a test changing the state by its own code
 * can (ordercheck then credits the coins once).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.*;

final class MineApi {

    // ---- messages ----

    static JsonObject message(Store st, String to, String from, String type, String cateid, String otherid, String title, String smalldata, String imgurl) {
        if (to == null || to.isEmpty() || to.equals(from) || st.user(to) == null) return new JsonObject();
        return st.add("messages", obj("uid", to, "fromuid", from == null ? "" : from, "type", type, "cateid", cateid, "otherid", otherid,
                "title", title, "content", smalldata.isEmpty() ? title : smalldata, "smalldata", smalldata, "imgurl", imgurl, "status", "0"));
    }

    static List<JsonObject> messages(Store st, String uid, String type) {
        return st.newest("messages", m -> uid.equals(s(m, "uid")) && (type == null || type.equals(s(m, "type"))));
    }

    static List<JsonObject> unread(Store st, String uid) {
        return st.newest("messages", m -> uid.equals(s(m, "uid")) && "0".equals(s(m, "status")));
    }

    static JsonObject msg(Req r, JsonObject m) {
        JsonObject o = pick(m, "uid", "type", "title", "content", "status", "addtime", "cateid", "otherid", "fromuid", "imgurl", "smalldata");
        o.addProperty("mid", s(m, "id"));
        o.addProperty("is_delete", "n");
        boolean gone = m.has("commentid") && r.st.get("comments", s(m, "commentid")) == null;
        o.addProperty("is_commentdelete", gone ? "y" : "n");
        o.addProperty("commentdeletedesc", gone ? "该评论已删除" : "");
        JsonObject from = r.st.user(s(m, "fromuid"));
        if (from != null) o.add("fromuserinfo", UserApi.user(r, from));
        return o;
    }

    private static JsonObject own(Req r, String table, String key) {
        r.me();
        JsonObject o = r.find(table, key);
        if (!r.uid.equals(s(o, "uid"))) throw new Fail(2, "内容不存在");
        return o;
    }

    // ---- wallet ----

    static int balance(JsonObject u) {
        return i(u, "amountall") - i(u, "amountuse");
    }

    static void spend(JsonObject u, int coins) {
        if (coins <= 0) throw new Fail(5, "金币数无效");
        if (balance(u) < coins) throw new Fail(25, "金币不足，请充值");
        inc(u, "amountuse", coins);
    }

    /** Income for the receiver of a gift or an award. */
    static void earn(Store st, String to, String from, String type, String id, int coins, String desc, String giftid) {
        inc(st.user(to), "incomenum", coins);
        st.add("incomes", obj("uid", to, "incometype", type, "incomeid", id, "fromuid", from, "incomenum", coins, "desc", desc,
                "giftid", giftid, "cashtype", "", "cashnum", 0));
    }

    static JsonObject income(Req r, JsonObject x) {
        JsonObject o = pick(x, "id", "uid", "incometype", "incomeid", "fromuid", "incomenum", "desc", "addtime", "cashtype", "cashnum");
        String type = s(x, "incometype");
        if (type.equals("live") && r.st.get("lives", s(x, "incomeid")) != null) o.add("liveinfo", LiveApi.live(r, r.st.get("lives", s(x, "incomeid"))));
        if (type.equals("music") && r.st.get("songs", s(x, "incomeid")) != null) o.add("musicinfo", MusicApi.music(r, r.st.get("songs", s(x, "incomeid"))));
        if (r.st.user(s(x, "fromuid")) != null) o.add("userinfo", UserApi.user(r, r.st.user(s(x, "fromuid"))));
        if (r.st.get("gifts", s(x, "giftid")) != null) o.add("giftinfo", obj("name", s(r.st.get("gifts", s(x, "giftid")), "name")));
        return o;
    }

    private static Object incomes(Req r, String type) {
        String uid = s(r.me(), "id");
        return page(r, r.st.newest("incomes", x -> uid.equals(s(x, "uid")) && type.equals(s(x, "incometype"))), x -> income(r, x), "datalist", "pagination");
    }

    static JsonObject order(JsonObject o) {
        JsonObject j = pick(o, "rid", "uid", "amount", "total_fee", "chargetype", "notify");
        j.addProperty("rid", s(o, "id"));
        if ("wx".equals(s(o, "chargetype"))) {
            // The wxpay block is not really signed: partnerid is the fixed text "stub" and sign is
            // the first 16 characters of the order's 32-character nonce in upper case, whereas a
            // WeChat Pay app payment carries a sign computed over these fields with the merchant
            // key.
            j.add("wxpay", obj("appid", "WEIXIN_APP_ID_PLACEHOLDER", "partnerid", "stub", "prepayid", "prepay" + s(o, "id"), "package", "Sign=WXPay",
                    "noncestr", s(o, "nonce"), "timestamp", epoch(s(o, "addtime")), "sign", s(o, "nonce").substring(0, 16).toUpperCase()));
        } else {
            // The Alipay order string holds only out_trade_no, total_amount and subject, with no
            // app_id or sign, whereas a real Alipay app order string is signed.
            j.add("alipay", obj("orderstring", "out_trade_no=" + s(o, "id") + "&total_amount=" + s(o, "total_fee") + "&subject=" + s(o, "amount") + "金币"));
        }
        return j;
    }

    static void register(StubServer s) {
        s.on("msg", "getlist", r -> {
            String type = r.need("type"), uid = s(r.me(), "id");
            if (!type.equals("comment") && !type.equals("like") && !type.equals("notice")) throw new Fail(5, "type 无效");
            List<JsonObject> l = messages(r.st, uid, type);
            JsonObject p = page(r, l, m -> msg(r, m), "listdata", "pagination");
            for (JsonElement e : p.getAsJsonArray("listdata")) r.st.get("messages", s(e.getAsJsonObject(), "mid")).addProperty("status", "1");
            return p;
        });
        s.on("msg", "detail", r -> {
            JsonObject m = own(r, "messages", "mid");
            JsonObject o = msg(r, m);
            m.addProperty("status", "1");
            return o;
        });
        s.on("msg", "delmsg", r -> {
            r.st.table("messages").remove(s(own(r, "messages", "mid"), "id"));
            return null;
        });
        s.on("msg", "getUnread", r -> {
            List<JsonObject> l = unread(r.st, s(r.me(), "id"));
            JsonObject o = obj("unreadnum", l.size());
            if (!l.isEmpty()) o.add("newmsg", msg(r, l.get(0)));
            return o;
        });

        s.on("pay", "paylist", r -> obj("amount", balance(r.me()), "list", r.st.conf.get("paylist")));
        s.on("pay", "getBalance", r -> obj("income", i(r.me(), "incomenum"), "amount", balance(r.me())));
        s.on("pay", "exchange", r -> {
            JsonObject me = r.me(), c = r.st.get("exchangecodes", r.need("code"));
            // a code is good for one exchange
            if (c == null || !s(c, "uid").isEmpty()) throw new Fail(5, "兑换码无效或已使用");
            c.addProperty("uid", r.uid);
            inc(me, "amountall", i(c, "goldnum"));
            return obj("message", "兑换成功，获得" + s(c, "goldnum") + "金币");
        });
        s.on("pay", "create", r -> {
            r.me();
            String type = r.need("chargetype"), price = r.need("price");
            if (!type.equals("alipay") && !type.equals("wx")) throw new Fail(5, "支付方式无效");
            for (JsonElement e : r.st.conf.getAsJsonArray("paylist")) {
                if (price.equals(s(e.getAsJsonObject(), "paynum")))
                    return order(r.st.add("orders", obj("uid", r.uid, "amount", s(e.getAsJsonObject(), "goldnum"), "total_fee", price,
                            "chargetype", type, "notify", "n", "credited", "n", "nonce", UUID.randomUUID().toString().replace("-", ""))));
            }
            throw new Fail(5, "充值金额无效");
        });
        s.on("pay", "ordercheck", r -> {
            JsonObject o = own(r, "orders", "rid");
            // only a payment notice sets notify "y" (none reaches this server; tests may set it); coins are credited once
            if ("y".equals(s(o, "notify")) && !"y".equals(s(o, "credited"))) {
                inc(r.me(), "amountall", i(o, "amount"));
                o.addProperty("credited", "y");
            }
            return order(o);
        });
        s.on("pay", "showGiftList", r -> incomes(r, "live"));
        s.on("pay", "showAwardlist", r -> incomes(r, "music"));
        s.on("pay", "cashList", r -> incomes(r, "cash"));

        s.on("award", "getMusicAward", r -> {
            JsonObject m = MusicApi.song(r);
            JsonObject mi = MusicApi.music(r, m);
            mi.add("userinfo", UserApi.user(r, r.st.user(s(m, "create_uid"))));
            List<JsonObject> l = r.st.newest("awards", a -> s(m, "id").equals(s(a, "mid")));
            Set<String> users = new LinkedHashSet<>();
            for (JsonObject a : l) users.add(s(a, "uid"));
            JsonObject coins = new JsonObject();
            int k = 0;
            for (JsonElement e : r.st.conf.getAsJsonArray("awardnum")) coins.addProperty(String.valueOf(++k), e.getAsString());
            return obj("awardlist", obj("musicinfo", mi, "award", obj("usernum", users.size(), "userlist", arr(l, a -> {
                        JsonObject o = pick(a, "id", "uid", "awardnum", "addtime");
                        o.addProperty("awardtype", "music");
                        o.add("userinfo", UserApi.user(r, r.st.user(s(a, "uid"))));
                        return o;
                    }))),
                    "awardnum", coins, "useramount", r.uid == null ? 0 : balance(r.me()));
        });
        s.on("award", "musicAward", r -> {
            JsonObject me = r.me(), m = MusicApi.song(r);
            int coins = num(r.need("num"), 0);
            if (r.uid.equals(s(m, "create_uid"))) throw new Fail(5, "不能打赏自己的作品");
            spend(me, coins);
            r.st.add("awards", obj("uid", r.uid, "mid", s(m, "id"), "awardnum", coins));
            earn(r.st, s(m, "create_uid"), r.uid, "music", s(m, "id"), coins, "《" + s(m, "title") + "》收到打赏", "");
            r.msg = "打赏成功";
            return obj("useramount", balance(me));
        });
    }
}
