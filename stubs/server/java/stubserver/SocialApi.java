/*
 * Part of the backend replacement (stubs/server): the social side: follows and relations, dynamics (feed by
 * type, detail, publish, repost, like, delete), comments of every module (list, by time, add, reply, like,
 * delete) and reports. Likes, comments, replies and follows leave messages for the user they concern.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

final class SocialApi {

    // ---- comments ----

    static List<JsonObject> comments(Store st, String module, String record) {
        return st.newest("comments", c -> module.equals(s(c, "module_id")) && record.equals(s(c, "record_id")));
    }

    /** COMMENT; create_time in unix seconds, ordernum > 0 for the (up to three) hot ones with two likes or more. */
    static JsonObject comment(Req r, JsonObject c) {
        String id = s(c, "id");
        JsonObject o = pick(c, "record_id", "module_id", "comment", "create_uid", "base_comment_id");
        o.addProperty("id", id);
        o.addProperty("status", "1");
        o.add("create_time", json(epoch(s(c, "addtime"))));
        int likes = r.st.count("cmtlike", id), rank = 0;
        if (likes >= 2) {
            rank = 1;
            for (JsonObject x : comments(r.st, s(c, "module_id"), s(c, "record_id")))
                if (r.st.count("cmtlike", s(x, "id")) > likes) rank++;
        }
        o.add("like_num", json(likes));
        o.add("ordernum", json(rank <= 3 ? rank : 0));
        o.addProperty("fab", r.uid != null && r.st.has("cmtlike", r.uid, id) ? "1" : "0");
        JsonObject u = r.st.user(s(c, "create_uid")), base = r.st.get("comments", s(c, "base_comment_id"));
        o.addProperty("create_uidnickname", s(u, "nickname"));
        o.add("create_userinfo", UserApi.user(r, u));
        o.addProperty("basecomment", s(base, "comment"));
        o.addProperty("base_create_uid", s(base, "create_uid"));
        if (base != null) o.add("base_create_userinfo", UserApi.user(r, r.st.user(s(base, "create_uid"))));
        return o;
    }

    /** The record a comment is about (1 song, 2 album, 3 dynamic, 4 live, 5 video) and its owner's uid. */
    static String[] record(Req r, String module, String id) {
        String[] t = {"", "songs", "albums", "dynamics", "lives", "videos"};
        int m = num(module, 0);
        if (m < 1 || m > 5) throw new Fail(5, "module_id 无效");
        JsonObject o = r.st.get(t[m], id);
        if (o == null || "y".equals(s(o, "deleted"))) throw new Fail(2, "内容不存在");
        return new String[]{s(o, m == 5 ? "uid" : "create_uid"), s(o, m == 5 ? "coverpic" : "cover_pic")};
    }

    // ---- dynamics ----

    static boolean visible(Store st, JsonObject d) {
        if (d == null || "y".equals(s(d, "deleted"))) return false;
        return !"repeat".equals(s(d, "type")) || visible(st, st.get("dynamics", s(d, "base_id")));
    }

    /** The original a repost points at. */
    static JsonObject original(Store st, JsonObject d) {
        while (d != null && "repeat".equals(s(d, "type"))) d = st.get("dynamics", s(d, "base_id"));
        return d;
    }

    private static JsonObject fields(Req r, JsonObject d) {
        String id = s(d, "id");
        JsonObject u = r.st.user(s(d, "create_uid"));
        JsonObject o = pick(d, "title", "content", "cover_pic", "media_url", "create_uid", "type", "play_time", "base_id", "addtime",
                "from_id", "from_uid", "is_hot");
        o.addProperty("id", id);
        o.add("like_num", json(r.st.count("dynlike", id)));
        o.add("comment_num", json(comments(r.st, "3", id).size()));
        o.add("repeat_num", json(reposts(r.st, id, null).size()));
        o.addProperty("is_music_man", s(u, "identification").startsWith("1") ? "1" : "0");
        o.addProperty("is_like", r.uid != null && r.st.has("dynlike", r.uid, id) ? "y" : "n");
        o.addProperty("is_repeat", r.uid != null && !reposts(r.st, id, r.uid).isEmpty() ? "y" : "n");
        o.add("userinfo", UserApi.user(r, u));
        JsonObject m = r.st.get("songs", s(d, "mid"));
        if (m != null) o.add("musicinfo", MusicApi.music(r, m));
        return o;
    }

    /** DYN; a repost carries its original as repeatinfo, its is_like being the viewer's like of the original. */
    static JsonObject dyn(Req r, JsonObject d) {
        JsonObject o = fields(r, d);
        if ("repeat".equals(s(d, "type"))) {
            JsonObject base = fields(r, original(r.st, d));
            o.addProperty("is_like", s(base, "is_like"));
            o.add("repeatinfo", base);
        }
        return o;
    }

    static List<JsonObject> reposts(Store st, String id, String uid) {
        return st.newest("dynamics", d -> "repeat".equals(s(d, "type")) && id.equals(s(d, "base_id")) && !"y".equals(s(d, "deleted"))
                && (uid == null || uid.equals(s(d, "create_uid"))));
    }

    static List<JsonObject> feed(Req r, String type, String uid) {
        return r.st.newest("dynamics", d -> {
            if (!visible(r.st, d)) return false;
            String c = s(d, "create_uid");
            switch (type) {
                case "follow": return uid.equals(c) || r.st.has("follow", uid, c); // with one's own, where a new post shows
                case "music": return s(r.st.user(c), "identification").startsWith("1");
                case "my": return uid.equals(c);
                case "mylike": return r.st.has("dynlike", uid, s(d, "id"));
                default: return true;
            }
        });
    }

    private static JsonObject likeTarget(Req r) {
        JsonObject d = original(r.st, r.find("dynamics", "id"));
        if (!visible(r.st, d)) throw new Fail(2, "动态已删除");
        return d;
    }

    // ---- follows ----

    static List<JsonObject> follows(Store st, String uid, boolean fans) {
        List<JsonObject> l = new ArrayList<>();
        for (String x : st.link("follow")) {
            String[] ab = x.split(">");
            if ((fans ? ab[1] : ab[0]).equals(uid) && st.user(fans ? ab[0] : ab[1]) != null) l.add(0, st.user(fans ? ab[0] : ab[1]));
        }
        return l;
    }

    static JsonObject followRow(Req r, String owner, JsonObject u, boolean other) {
        String rel = UserApi.relation(r.st, r.uid, s(u, "id"));
        JsonObject o = obj("musicid", "", "uid", owner, "otheruid", s(u, "id"), "type", rel, "relation", rel, "addtime", "");
        o.add(other ? "otheruserinfo" : "userinfo", UserApi.user(r, u));
        return o;
    }

    static void register(StubServer s) {
        s.on("comment", "getList", r -> {
            record(r, r.need("module_id"), r.need("record_id"));
            return page(r, comments(r.st, r.p("module_id"), r.p("record_id")), c -> comment(r, c), "list", "pagination");
        });
        s.on("comment", "getListByTime", r -> {
            long from = num(r.p("starttime"), 0), to = num(r.p("endtime"), Integer.MAX_VALUE);
            List<JsonObject> l = comments(r.st, r.need("module_id"), r.need("record_id"));
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject c : l) if (epoch(s(c, "addtime")) >= from && epoch(s(c, "addtime")) < to) in.add(0, c);
            return obj("list", arr(in, c -> comment(r, c)));
        });
        s.on("comment", "addcomment", r -> {
            JsonObject me = r.me();
            String module = r.need("module_id"), record = r.need("record_id"), text = r.need("comment");
            String[] owner = record(r, module, record);
            JsonObject base = r.p("comment_id").isEmpty() ? null : r.find("comments", "comment_id");
            JsonObject c = r.st.add("comments", obj("record_id", record, "module_id", module, "comment", text, "create_uid", r.uid,
                    "base_comment_id", base == null ? "" : s(base, "id")));
            if (!"4".equals(module)) {
                String title = s(me, "nickname") + (base == null ? " 评论了你" : " 回复了你");
                MineApi.message(r.st, base == null ? owner[0] : s(base, "create_uid"), r.uid, "comment", module, record, title, text, owner[1])
                        .addProperty("commentid", s(c, "id"));
            }
            return obj("id", s(c, "id"));
        });
        s.on("comment", "delete", r -> {
            r.me();
            JsonObject c = r.find("comments", "comment_id");
            if (!r.uid.equals(s(c, "create_uid"))) throw new Fail(3, "只能删除自己的评论");
            r.st.table("comments").remove(s(c, "id"));
            r.st.link("cmtlike").removeIf(x -> x.endsWith(">" + s(c, "id")));
            return null;
        });
        s.on("comment", "addLike", r -> {
            JsonObject me = r.me(), c = r.find("comments", "comment_id");
            if (!r.st.link("cmtlike").add(r.uid + ">" + s(c, "id"))) throw new Fail(4, "已赞过");
            MineApi.message(r.st, s(c, "create_uid"), r.uid, "like", s(c, "module_id"), s(c, "record_id"),
                    s(me, "nickname") + " 赞了你的评论", s(c, "comment"), "");
            return null;
        });
        s.on("comment", "delLike", r -> {
            r.me();
            if (!r.st.link("cmtlike").remove(r.uid + ">" + r.need("comment_id"))) throw new Fail(4, "未赞过");
            return null;
        });

        s.on("Dynamic", "add", r -> {
            r.me();
            String type = r.need("type");
            if (!type.equals("audio") && !type.equals("video")) throw new Fail(5, "type 无效");
            JsonObject d = r.st.add("dynamics", obj("create_uid", r.uid, "type", type, "title", r.p("title"), "content", r.p("content"),
                    "cover_pic", r.p("cover_pic"), "media_url", r.need("media_url"), "play_time", num(r.p("play_time"), 0), "is_hot", "0"));
            r.msg = "发布成功";
            return obj("id", s(d, "id"));
        });
        s.on("Dynamic", "getlist", r -> {
            String type = r.p("type").isEmpty() ? "all" : r.p("type");
            String uid = type.equals("all") || type.equals("music") ? r.uid : s(r.me(), "id");
            return page(r, feed(r, type, uid), d -> dyn(r, d), "datalist", "pagination");
        });
        s.on("Dynamic", "getOther", r -> page(r, feed(r, "mylike".equals(r.p("type")) ? "mylike" : "my", s(r.find("users", "otheruid"), "id")),
                d -> dyn(r, d), "datalist", "pagination"));
        s.on("Dynamic", "getdetail", r -> {
            JsonObject d = r.find("dynamics", "id");
            if (!visible(r.st, d)) throw new Fail(2, "动态已删除");
            r.q.put("page", "1");
            return obj("info", dyn(r, d), "comment", page(r, comments(r.st, "3", s(original(r.st, d), "id")), c -> comment(r, c), "list", "pagination"));
        });
        s.on("Dynamic", "repeat", r -> {
            r.me();
            JsonObject from = r.st.get("dynamics", r.p("id")), d = original(r.st, r.st.get("dynamics", r.p("base_id").isEmpty() ? r.p("id") : r.p("base_id")));
            if (!visible(r.st, d)) throw new Fail(2, "动态已删除");
            if (!reposts(r.st, s(d, "id"), r.uid).isEmpty()) throw new Fail(35, "已转发过");
            JsonObject n = r.st.add("dynamics", obj("create_uid", r.uid, "type", "repeat", "base_id", s(d, "id"),
                    "from_id", from == null ? s(d, "id") : s(from, "id"), "from_uid", s(from == null ? d : from, "create_uid"), "content", r.p("content")));
            r.msg = "转发成功";
            return obj("id", s(n, "id"));
        });
        s.on("Dynamic", "addLike", r -> {
            JsonObject me = r.me(), d = likeTarget(r);
            if (!r.st.link("dynlike").add(r.uid + ">" + s(d, "id"))) throw new Fail(4, "已赞过");
            MineApi.message(r.st, s(d, "create_uid"), r.uid, "like", "3", s(d, "id"), s(me, "nickname") + " 赞了你的动态",
                    s(d, "title").isEmpty() ? s(d, "content") : s(d, "title"), s(d, "cover_pic"));
            return null;
        });
        s.on("Dynamic", "delLike", r -> {
            r.me();
            if (!r.st.link("dynlike").remove(r.uid + ">" + s(likeTarget(r), "id"))) throw new Fail(4, "未赞过");
            return null;
        });
        s.on("Dynamic", "delete", r -> {
            r.me();
            JsonObject d = r.find("dynamics", "id");
            if (!r.uid.equals(s(d, "create_uid"))) throw new Fail(3, "只能删除自己的动态");
            d.addProperty("deleted", "y");
            return null;
        });

        s.on("follow", "getRelation", r -> obj("relation", UserApi.relation(r.st, r.uid, s(r.find("users", "otheruid"), "id"))));
        s.on("follow", "follow", r -> {
            JsonObject me = r.me(), u = r.find("users", "otheruid");
            if (r.uid.equals(s(u, "id"))) throw new Fail(5, "不能关注自己");
            if (!r.st.link("follow").add(r.uid + ">" + s(u, "id"))) throw new Fail(29, "已关注");
            MineApi.message(r.st, s(u, "id"), r.uid, "notice", "11", r.uid, s(me, "nickname") + " 关注了你", "", s(me, "headimgurl"));
            return obj("relation", UserApi.relation(r.st, r.uid, s(u, "id")));
        });
        s.on("follow", "delfollow", r -> {
            r.me();
            if (!r.st.link("follow").remove(r.uid + ">" + r.need("otheruid"))) throw new Fail(29, "未关注");
            return null;
        });
        s.on("follow", "getfollowlist", r -> page(r, follows(r.st, s(r.me(), "id"), false), u -> followRow(r, r.uid, u, true), "listdata", "pagination"));
        s.on("follow", "getFansList", r -> page(r, follows(r.st, s(r.me(), "id"), true), u -> followRow(r, r.uid, u, false), "listdata", "pagination"));
        s.on("follow", "getOtherFansFollowList", r -> {
            String other = s(r.find("users", "otheruid"), "id");
            return page(r, follows(r.st, other, "fans".equals(r.p("type"))), u -> followRow(r, other, u, false), "listdata", "pagination");
        });

        s.on("report", "gettype", r -> r.st.conf.get("report"));
        s.on("report", "add", r -> {
            JsonObject types = r.st.conf.getAsJsonObject("report");
            if (!types.getAsJsonObject("reporttype").has(r.need("type")) || !types.getAsJsonObject("contenttype").has(r.need("sourcetype")))
                throw new Fail(5, "举报类型无效");
            r.st.add("reports", obj("uid", r.uid, "type", r.p("type"), "sourcetype", r.p("sourcetype"), "sourceid", r.need("sourceid"),
                    "conent", r.need("conent")));
            r.msg = "举报成功";
            return null;
        });
    }
}
