/*
 * Part of the backend replacement (stubs/server): accounts (login, SMS codes without a gateway, register,
 * password reset, third-party login and phone binding, profile, WeChat binding) and the app-level calls
 * (version, splash, info pages, device id, feedback).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.*;

/**
 * Registers handlers on StubServer for the user, sys, info, push and leavemsg calls, keeping all
 * state in the request's Store: users, SMS codes that are generated locally, printed to stdout and
 * echoed in r.msg (each code passes two checks), pending third-party logins, and random hex tokens
 * mapped to user ids. user() builds the profile JSON, blanking mobile and balance fields for other
 * viewers and computing follow counts and the viewer's relation from "follow" links, while
 * sysbuild compares dotted version strings number by number.
 */
final class UserApi {
    private static final Random RND = new Random();

    /** USER as UserBean reads it; relation is the viewer's to this user, private fields only for oneself. */
    static JsonObject user(Req r, JsonObject u) {
        if (u == null) return new JsonObject();
        String id = s(u, "id");
        boolean self = id.equals(r.uid);
        JsonObject o = pick(u, "uname", "nickname", "usetype", "sex", "headimgurl", "identification", "addtime",
                "userscore", "intro", "birthday", "incomerate");
        o.addProperty("uid", id);
        o.addProperty("mobile", self ? s(u, "mobile") : "");
        o.add("follownum", json(followCount(r.st, id)));
        o.add("fansnum", json(r.st.count("follow", id)));
        o.add("worksnum", json(MusicApi.works(r.st, id).size()));
        o.add("msgureadnum", json(self ? MineApi.unread(r.st, id).size() : 0));
        o.add("amountall", json(self ? i(u, "amountall") : 0));
        o.add("amountuse", json(self ? i(u, "amountuse") : 0));
        o.add("incomenum", json(self ? i(u, "incomenum") : 0));
        o.addProperty("relation", relation(r.st, r.uid, id));
        return o;
    }

    static int followCount(Store st, String uid) {
        int n = 0;
        for (String x : st.link("follow")) if (x.startsWith(uid + ">")) n++;
        return n;
    }

    /** "" none, "single" a follows b, "both" mutual. */
    static String relation(Store st, String a, String b) {
        if (a == null || a.equals(b) || !st.has("follow", a, b)) return "";
        return st.has("follow", b, a) ? "both" : "single";
    }

    static JsonObject login(Req r, JsonObject u) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        r.st.tokens.put(tok, s(u, "id"));
        r.uid = s(u, "id");
        JsonObject o = pick(u, "mobile", "nickname", "intro", "headimgurl");
        o.addProperty("name", s(u, "uname"));
        o.addProperty("uid", s(u, "id"));
        o.addProperty("access_token", tok);
        return o;
    }

    static JsonObject newUser(Req r, String mobile, String passwd) {
        JsonObject u = r.st.add("users", obj("mobile", mobile, "passwd", passwd, "uname", "user" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "nickname", "", "sex", "", "headimgurl", "", "identification", "0", "intro", "", "birthday", "",
                "userscore", 0, "amountall", 0, "amountuse", 0, "incomenum", 0, "incomerate", 0, "usetype", "1"));
        MineApi.message(r.st, s(u, "id"), null, "notice", "99", "", "欢迎加入", "欢迎来到这里，开始发现好音乐吧。", "");
        return u;
    }

    /** The SMS code of codeid must belong to this mobile and match; each code serves two checks (check + reset). */
    static void code(Req r) {
        JsonObject c = r.st.get("codes", r.p("codeid"));
        if (c == null || !s(c, "mobile").equals(r.p("mobile")) || !s(c, "code").equals(r.p("codenum")) || i(c, "uses") >= 2)
            throw new Fail(1, "验证码错误或已失效");
        inc(c, "uses", 1);
    }

    static void register(StubServer s) {
        s.on("user", "login", r -> {
            JsonObject u = r.st.userByMobile(r.need("mobile"));
            if (u == null || s(u, "passwd").isEmpty() || !s(u, "passwd").equals(r.p("passwd"))) throw new Fail(3, "手机号或密码错误");
            return login(r, u);
        });
        s.on("user", "mobilesend", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(5, "手机号格式不正确");
            if ("reg".equals(r.p("from")) && r.st.userByMobile(mobile) != null) throw new Fail(36, "该手机号已注册");
            String code = String.format("%06d", RND.nextInt(1000000));
            JsonObject c = r.st.add("codes", obj("mobile", mobile, "code", code, "uses", 0));
            System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
            r.msg = "验证码已发送：" + code;
            return obj("mobile", mobile, "codeid", s(c, "id"));
        });
        s.on("user", "reg", r -> {
            String mobile = r.need("mobile"), passwd = r.need("passwd");
            if (r.st.userByMobile(mobile) != null) throw new Fail(8, "该手机号已注册");
            code(r);
            JsonObject l = login(r, newUser(r, mobile, passwd));
            return obj("mobile", mobile, "uid", s(l, "uid"), "access_token", s(l, "access_token"));
        });
        s.on("user", "mobileLogin", r -> {
            code(r);
            JsonObject u = r.st.userByMobile(r.p("mobile"));
            return login(r, u != null ? u : newUser(r, r.p("mobile"), ""));
        });
        s.on("user", "mobilecheck", r -> {
            if (r.st.userByMobile(r.need("mobile")) == null) throw new Fail(3, "该手机号未注册");
            code(r);
            return null;
        });
        s.on("user", "uppasswdmobile", r -> {
            JsonObject u = r.st.userByMobile(r.need("mobile"));
            String passwd = r.need("newpasswd");
            if (u == null) throw new Fail(3, "该手机号未注册");
            code(r);
            u.addProperty("passwd", passwd);
            return null;
        });
        s.on("user", "thirdLogin", r -> {
            String type = r.need("usertype"), unique = r.need("uniqueid");
            for (JsonObject u : r.st.table("users").values()) if (unique.equals(s(u, "third_" + type))) return login(r, u);
            JsonObject p = r.st.add("thirdpending", obj("usertype", type, "uniqueid", unique, "nickname", r.p("nickname"),
                    "headerimg", r.p("headerimg"), "sex", r.p("sex")));
            throw new Fail(32, "请绑定手机号", obj("login_id", s(p, "id")));
        });
        s.on("user", "thirdLoginMobile", r -> {
            JsonObject p = r.st.get("thirdpending", r.need("login_id"));
            if (p == null) throw new Fail(5, "登录信息已失效，请重新授权");
            String mobile = r.need("mobile"), key = "third_" + s(p, "usertype");
            JsonObject u = r.st.userByMobile(mobile);
            if (u != null && !s(u, key).isEmpty() && !s(u, key).equals(s(p, "uniqueid"))) throw new Fail(38, "该手机号已绑定其他账号");
            code(r);
            if (u == null) {
                u = newUser(r, mobile, "");
                u.addProperty("nickname", s(p, "nickname"));
                u.addProperty("headimgurl", s(p, "headerimg"));
                u.addProperty("sex", s(p, "sex"));
            }
            u.addProperty(key, s(p, "uniqueid"));
            r.st.table("thirdpending").remove(s(p, "id"));
            return login(r, u);
        });
        s.on("user", "getuser", r -> user(r, r.me()));
        s.on("user", "setuser", r -> {
            JsonObject u = r.me();
            for (String k : new String[]{"nickname", "sex", "headimgurl", "intro", "birthday"})
                if (r.q.containsKey(k)) u.addProperty(k, r.p(k));
            return null;
        });
        s.on("user", "index", r -> {
            JsonObject u = r.me();
            JsonObject o = obj("userinfo", user(r, u),
                    "fav", obj("datalist", arr(MusicApi.favs(r.st, r.uid), m -> MusicApi.wrap(r, m))),
                    "play", obj("datalist", arr(MusicApi.records(r.st, r.uid, "play"), m -> MusicApi.wrap(r, m))),
                    "upload", obj("datalist", arr(MusicApi.works(r.st, r.uid), m -> MusicApi.wrap(r, m))));
            java.util.List<JsonObject> msgs = MineApi.messages(r.st, r.uid, null);
            if (!msgs.isEmpty()) o.add("msg", MineApi.msg(r, msgs.get(0)));
            return o;
        });
        s.on("user", "getOtherIndex", r -> {
            JsonObject u = r.find("users", "otheruid");
            java.util.List<JsonObject> works = MusicApi.works(r.st, s(u, "id"));
            return obj("otheruserinfo", user(r, u), "userrelation", relation(r.st, r.uid, s(u, "id")),
                    "userwork", obj("list", arr(works, m -> MusicApi.music(r, m)), "pagination", obj("all", works.size())));
        });
        s.on("user", "checkWx", r -> obj("iswx", r.me().has("wx") ? "y" : "n"));
        s.on("user", "relationWx", r -> {
            JsonObject u = r.me(), wx = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (s(wx, "openid").isEmpty() && s(wx, "unionid").isEmpty()) throw new Fail(5, "缺少微信授权信息");
            u.add("wx", wx);
            return null;
        });

        s.on("sys", "sysbuild", r -> {
            JsonObject v = r.st.conf.getAsJsonObject("version");
            if (newer(s(v, "version"), r.p("ver"))) {
                JsonObject o = pick(v, "version", "ismust", "describe", "downurl");
                o.addProperty("msg", "");
                return o;
            }
            return obj("msg", "已是最新版本", "version", "");
        });
        s.on("sys", "startImg", r -> r.st.conf.get("splash"));
        s.on("info", "detail", r -> {
            JsonObject p = r.st.conf.getAsJsonObject("info").getAsJsonObject(r.need("type"));
            if (p == null) throw new Fail(2, "页面不存在");
            inc(p, "viewnum", 1);
            JsonObject o = pick(p, "title", "usedata", "showurl", "viewnum", "addtime");
            o.addProperty("id", r.p("type"));
            o.addProperty("status", "1");
            return o;
        });
        s.on("push", "userdid", r -> {
            JsonObject u = r.me();
            if (!r.p("uid").isEmpty() && !r.p("uid").equals(r.uid)) throw new Fail(5, "用户不匹配");
            u.addProperty("did", r.need("did"));
            u.addProperty("devicetype", r.p("devicetype"));
            return null;
        });
        s.on("leavemsg", "gettype", r -> r.st.conf.get("feedbacktypes"));
        s.on("leavemsg", "add", r -> {
            r.st.add("feedback", obj("uid", r.uid, "content", r.need("content"), "phone", r.p("phone"), "device", r.p("device"),
                    "system", r.p("system"), "appversion", r.p("appversion")));
            r.msg = "感谢您的反馈";
            return null;
        });
    }

    /** Dotted versions compared part by part as numbers. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k], 0) : 0, q = k < y.length ? num(y[k], 0) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
