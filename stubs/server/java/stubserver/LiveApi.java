/*
 * Part of the backend replacement (stubs/server): lives (listing, detail, status polling and changes by the
 * anchor, reservations, view and like counts, song lists, new comments and online viewers for the barrage),
 * applications to perform, shows (concerts) and gifts (catalogue, sending with coins, the gift event cursor).
 * No real streaming: a live's pull and playback URLs name the server's placeholder video; its push URL
 * takes whatever is sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class LiveApi {

    /** LIVE; contact fields and the push URL only for the anchor. */
    static JsonObject live(Req r, JsonObject l) {
        String id = s(l, "id"), status = s(l, "status");
        boolean own = s(l, "create_uid").equals(r.uid);
        JsonObject o = pick(l, "create_uid", "title", "cover_pic", "status", "intro", "needfield", "likenum", "viewnum", "backplaynum",
                "start_time", "musicdesc", "realstarttime", "realendtime", "showadpic", "showadurl");
        o.addProperty("id", id);
        o.addProperty("create_time", s(l, "addtime"));
        o.addProperty("phone", own ? s(l, "phone") : "");
        o.addProperty("weixin", own ? s(l, "weixin") : "");
        o.addProperty("ispush", "n");
        o.addProperty("pushtime", "");
        o.addProperty("playbackurl", status.equals("playback") ? "/files/video/playback" + id + ".mp4" : "");
        o.addProperty("livedownurl", status.equals("live") ? "/files/video/live" + id + ".mp4" : "");
        o.addProperty("liveupurl", own ? r.s.root + "/live/" + id : "");
        o.add("ordernum", json(r.st.count("reserve", id)));
        o.addProperty("reserve", r.uid != null && r.st.has("reserve", r.uid, id) ? "y" : "n");
        o.addProperty("isother", own ? "n" : "y");
        return o;
    }

    static JsonObject show(JsonObject x) {
        JsonObject o = pick(x, "id", "cover_pic", "title", "adress", "ticket", "buy_url", "desc", "area", "start_time");
        boolean coming = epoch(s(x, "start_time")) > nowSec();
        o.addProperty("status", "1");
        o.addProperty("create_time", s(x, "addtime"));
        o.addProperty("showstatus", coming ? "nostart" : "end");
        o.addProperty("showstatusinfo", coming ? "售票中" : "已结束");
        return o;
    }

    static JsonObject gift(JsonObject g) {
        return pick(g, "id", "ordernum", "name", "img", "price", "can_continue", "addtime", "ishow");
    }

    private static int order(JsonObject l) {
        String st = s(l, "status");
        return st.equals("live") ? 0 : st.equals("nostart") ? 1 : 2;
    }

    private static String lastGlid(Store st, String lid) {
        String last = "0";
        for (JsonObject g : st.table("giftevents").values()) if (lid.equals(s(g, "lid"))) last = s(g, "id");
        return last;
    }

    private static JsonObject ownLive(Req r) {
        r.me();
        JsonObject l = r.find("lives", "lid");
        if (!r.uid.equals(s(l, "create_uid"))) throw new Fail(3, "只有主播可以操作");
        return l;
    }

    private static Object liveStatus(Req r) {
        JsonObject l = ownLive(r);
        String to = r.need("status");
        if (to.equals("live") && (s(l, "status").equals("nostart") || s(l, "status").equals("live"))) {
            if (!s(l, "status").equals("live")) l.addProperty("realstarttime", now());
        } else if (to.equals("end") && !s(l, "status").equals("nostart")) {
            if (!s(l, "status").equals("end")) l.addProperty("realendtime", now());
        } else {
            throw new Fail(5, "直播状态不能从 " + s(l, "status") + " 变为 " + to);
        }
        l.addProperty("status", to);
        return null;
    }

    static void register(StubServer s) {
        s.on("index", "getLiveIndex", r -> {
            List<JsonObject> shows = new ArrayList<>(), mine = new ArrayList<>(), others = new ArrayList<>();
            for (JsonObject x : r.st.table("shows").values()) if (epoch(s(x, "start_time")) > nowSec()) shows.add(x);
            for (JsonObject l : r.st.table("lives").values()) {
                if (s(l, "create_uid").equals(r.uid)) {
                    if (!s(l, "status").equals("end")) mine.add(l);
                } else if (!s(l, "status").equals("end")) others.add(l);
            }
            others.sort(Comparator.comparing((JsonObject l) -> order(l)).thenComparing(l -> order(l) == 1 ? s(l, "start_time") : "")
                    .thenComparing(Comparator.comparing((JsonObject l) -> s(l, "realendtime")).reversed()));
            return obj("show_list", arr(shows, LiveApi::show), "userlive", arr(mine, l -> live(r, l)),
                    "live_list", page(r, others, l -> live(r, l), "datalist", "pagination"));
        });
        s.on("live", "getDetail", r -> {
            JsonObject l = r.find("lives", "lid"), o = live(r, l);
            String id = s(l, "id"), last = "0";
            for (JsonObject c : SocialApi.comments(r.st, "4", id)) if (num(s(c, "id"), 0) > num(last, 0)) last = s(c, "id");
            JsonArray back = new JsonArray();
            if (s(l, "status").equals("playback")) {
                back.add(obj("AppName", "live", "StreamName", "live" + id, "RecordId", id, "RecordUrl", s(o, "playbackurl"),
                        "realplayurl", s(o, "playbackurl"), "StartTime", s(l, "realstarttime"), "EndTime", s(l, "realendtime"),
                        "CreateTime", s(l, "realendtime"), "Duration", 5, "Width", 320, "Height", 240, "DomainName", r.s.root.substring(7),
                        "OssBucket", "", "OssEndpoint", "", "OssObject", ""));
            }
            return obj("livedetail", o, "userinfo", UserApi.user(r, r.st.user(s(l, "create_uid"))), "backplayurl", obj("data", back),
                    "backplayurlother", "", "liveurl", obj("liveupurl", s(o, "liveupurl"), "livedownurl", s(o, "livedownurl")),
                    "comment", obj("last_id", last), "relation", UserApi.relation(r.st, r.uid, s(l, "create_uid")), "reserve", s(o, "reserve"));
        });
        s.on("live", "getStatus", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.need("lidlist").split("\\|")) {
                JsonObject l = r.st.get("lives", id);
                if (l != null) a.add(obj("lid", id, "status", s(l, "status"), "backplaynum", i(l, "backplaynum"),
                        "ordernum", r.st.count("reserve", id), "viewnum", i(l, "viewnum")));
            }
            return a;
        });
        s.on("live", "liveStatus", LiveApi::liveStatus);
        s.on("Show", "liveStatus", LiveApi::liveStatus);
        s.on("live", "addReserve", r -> {
            r.me();
            JsonObject l = r.find("lives", "lid");
            if (!s(l, "status").equals("nostart")) throw new Fail(5, "直播已开始，无需预约");
            if (!r.st.link("reserve").add(r.uid + ">" + s(l, "id"))) throw new Fail(4, "已预约");
            return null;
        });
        s.on("live", "delReserve", r -> {
            r.me();
            if (!r.st.link("reserve").remove(r.uid + ">" + s(r.find("lives", "lid"), "id"))) throw new Fail(4, "未预约");
            return null;
        });
        s.on("live", "addNum", r -> {
            JsonObject l = r.find("lives", "lid");
            String type = r.need("type");
            if (type.equals("likenum")) inc(l, "likenum", 1);
            else if (type.equals("viewnum")) inc(l, s(l, "status").equals("playback") ? "backplaynum" : "viewnum", 1);
            else throw new Fail(5, "type 无效");
            return null;
        });
        s.on("live", "getMusicList", r -> {
            String lid = s(r.find("lives", "lid"), "id");
            List<JsonObject> l = r.st.newest("livesongs", x -> lid.equals(s(x, "lid")));
            l.sort(Comparator.comparing((JsonObject x) -> i(x, "ordernum")));
            return arr(l, x -> pick(x, "id", "lid", "mid", "ordernum", "addtime", "title", "lyric"));
        });
        s.on("live", "getLiveChangeData", r -> {
            JsonObject l = r.find("lives", "lid");
            String id = s(l, "id");
            if (!l.has("online")) l.add("online", new JsonObject());
            JsonObject online = l.getAsJsonObject("online");
            online.addProperty(r.uid != null ? r.uid : r.remote, nowSec());
            int n = 0;
            for (Map.Entry<String, JsonElement> e : online.entrySet()) if (e.getValue().getAsLong() > nowSec() - 30) n++;
            int after = num(r.p("commentlast_id"), 0);
            String last = String.valueOf(after);
            List<JsonObject> fresh = new ArrayList<>();
            for (JsonObject c : SocialApi.comments(r.st, "4", id)) {
                if (num(s(c, "id"), 0) > after) fresh.add(0, c);
                if (num(s(c, "id"), 0) > num(last, 0)) last = s(c, "id");
            }
            return obj("likenum", i(l, "likenum"), "onlinenum", n, "status", s(l, "status"), "backplaynum", i(l, "backplaynum"),
                    "ordernum", r.st.count("reserve", id), "viewnum", i(l, "viewnum"),
                    "comment", obj("last_id", last, "commentdata", arr(fresh, c -> SocialApi.comment(r, c))));
        });
        s.on("live", "apply", r -> {
            JsonObject me = r.me();
            if (!s(me, "identification").startsWith("1")) throw new Fail(3, "仅音乐人可以申请演出");
            String title = r.need("title"), phone = r.need("phone");
            long start = epoch(r.need("start_time"));
            if (start <= nowSec()) throw new Fail(5, "开播时间需晚于当前时间");
            JsonObject l = r.st.add("lives", obj("create_uid", r.uid, "title", title, "phone", phone, "weixin", r.p("weixin"),
                    "cover_pic", r.p("cover_pic").isEmpty() ? s(me, "headimgurl") : r.p("cover_pic"), "status", "nostart", "intro", "",
                    "needfield", "y".equals(r.p("needfield")) ? "y" : "n", "start_time", fmt(start), "musicdesc", r.p("musicdesc"),
                    "likenum", 0, "viewnum", 0, "backplaynum", 0));
            int k = 0;
            for (String t : r.p("musicdesc").split("\n")) {
                if (t.trim().isEmpty()) continue;
                JsonObject m = null;
                for (JsonObject x : r.st.table("songs").values()) if (s(x, "title").equals(t.trim())) m = x;
                r.st.add("livesongs", obj("lid", s(l, "id"), "mid", s(m, "id"), "title", t.trim(), "lyric", s(m, "lyric"), "ordernum", ++k));
            }
            r.msg = "申请已提交";
            return obj("id", s(l, "id"));
        });

        s.on("Show", "getShowList", r -> {
            List<JsonObject> l = new ArrayList<>(r.st.table("shows").values());
            l.sort(Comparator.comparing((JsonObject x) -> s(x, "start_time")).reversed());
            return page(r, l, LiveApi::show, "list", "pagination");
        });
        s.on("Show", "getShowInfo", r -> show(r.find("shows", "id")));

        s.on("gift", "getGift", r -> {
            List<JsonObject> l = new ArrayList<>(r.st.table("gifts").values());
            l.sort(Comparator.comparing((JsonObject g) -> i(g, "ordernum")));
            return arr(l, LiveApi::gift);
        });
        s.on("gift", "liveAward", r -> {
            JsonObject me = r.me(), l = r.find("lives", "liveid"), g = r.find("gifts", "giftid");
            if (!s(l, "status").equals("live")) throw new Fail(5, "直播未在进行中");
            if (r.uid.equals(s(l, "create_uid"))) throw new Fail(5, "不能给自己送礼物");
            MineApi.spend(me, i(g, "price"));
            r.st.add("giftevents", obj("lid", s(l, "id"), "uid", r.uid, "giftid", s(g, "id")));
            MineApi.earn(r.st, s(l, "create_uid"), r.uid, "live", s(l, "id"), i(g, "price"), s(g, "name"), s(g, "id"));
            return obj("amoun", MineApi.balance(me));
        });
        s.on("gift", "getInit", r -> obj("last_glid", lastGlid(r.st, s(r.find("lives", "liveid"), "id"))));
        s.on("gift", "getList", r -> {
            String lid = s(r.find("lives", "liveid"), "id");
            int after = num(r.p("glid"), 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : r.st.table("giftevents").values()) if (lid.equals(s(g, "lid")) && num(s(g, "id"), 0) > after) l.add(g);
            return obj("last_glid", lastGlid(r.st, lid), "showlist", arr(l, g -> obj("addtime", s(g, "addtime"),
                    "userinfo", UserApi.user(r, r.st.user(s(g, "uid"))), "giftinfo", gift(r.st.get("gifts", s(g, "giftid"))))));
        });
    }
}
