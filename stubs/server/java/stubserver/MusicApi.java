/*
 * Part of the backend replacement (stubs/server): the music library: songs and their sources (off-shelf
 * songs answer 37), albums, favourites, play and download records, the find page, artists, ranks computed
 * from the songs, recommendations and search with hot words counted from the searches.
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

final class MusicApi {

    /** MUSIC as db.MusicInfo reads it. */
    static JsonObject music(Req r, JsonObject m) {
        String id = s(m, "id");
        JsonObject o = pick(m, "title", "info", "cover_pic", "create_uid", "play_num", "download_num", "share_num", "play_time",
                "create_time", "copyright", "down_load_type", "lyric", "player", "styleid");
        o.addProperty("id", id);
        o.addProperty("small_cover_pic", s(m, "cover_pic"));
        o.addProperty("authorid", s(m, "create_uid"));
        o.addProperty("phone", "");
        o.addProperty("play_url", url(m));
        o.add("like_num", json(r.st.count("fav", id)));
        o.add("comment_num", json(SocialApi.comments(r.st, "1", id).size()));
        o.addProperty("musicstyle", s(r.st.get("styles", s(m, "styleid")), "rank_name"));
        if (s(m, "player").isEmpty()) o.addProperty("player", s(r.st.user(s(m, "create_uid")), "nickname"));
        return o;
    }

    static String url(JsonObject m) {
        return "/files/audio/song" + s(m, "id") + ".wav";
    }

    /** MWRAP: a list row wrapping a song. */
    static JsonObject wrap(Req r, JsonObject m) {
        JsonObject o = obj("musicid", s(m, "id"), "mid", s(m, "id"), "uid", s(m, "create_uid"), "title", s(m, "title"),
                "addtime", s(m, "create_time"), "status", "1", "type", "single");
        o.add("musicinfo", music(r, m));
        return o;
    }

    static JsonObject album(Req r, JsonObject a) {
        String id = s(a, "id");
        JsonObject o = pick(a, "album_desc", "title", "create_uid", "cover_pic", "addtime", "share_num", "instro");
        o.addProperty("id", id);
        o.addProperty("status", "1");
        o.add("like_num", json(r.st.count("favalbum", id)));
        o.add("comment_num", json(SocialApi.comments(r.st, "2", id).size()));
        o.add("musicnum", json(a.getAsJsonArray("songs").size()));
        o.addProperty("islike", r.uid != null && r.st.has("favalbum", r.uid, id) ? "y" : "n");
        return o;
    }

    static boolean on(JsonObject m) {
        return m != null && !"y".equals(s(m, "off"));
    }

    static List<JsonObject> songs(Store st, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : st.table("songs").values()) if (on(m) && test.test(m)) l.add(m);
        return l;
    }

    static List<JsonObject> works(Store st, String uid) {
        List<JsonObject> l = songs(st, m -> uid.equals(s(m, "create_uid")));
        l.sort(Comparator.comparing((JsonObject m) -> s(m, "create_time")).reversed());
        return l;
    }

    static List<JsonObject> favs(Store st, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (String x : st.link("fav")) if (x.startsWith(uid + ">") && on(st.get("songs", x.substring(uid.length() + 1))))
            l.add(0, st.get("songs", x.substring(uid.length() + 1)));
        return l;
    }

    /** Play or download records of a user, newest first. */
    static List<JsonObject> records(Store st, String uid, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : st.newest("records", x -> uid.equals(s(x, "uid")) && type.equals(s(x, "type"))))
            if (on(st.get("songs", s(x, "mid")))) l.add(st.get("songs", s(x, "mid")));
        return l;
    }

    static List<JsonObject> musicians(Store st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : st.table("users").values()) if (s(u, "identification").startsWith("1")) l.add(u);
        l.sort(Comparator.comparing((JsonObject u) -> -st.count("follow", s(u, "id"))));
        return l;
    }

    static JsonObject author(Req r, JsonObject u) {
        return obj("did", s(u, "id"), "pid", "2", "title", s(u, "nickname"), "author", s(u, "nickname"),
                "viewnum", r.st.count("follow", s(u, "id")), "data", s(u, "intro"), "addtime", s(u, "addtime"), "status", "1",
                "extenddata", obj("musicauthorid", s(u, "id"), "authorinfo", UserApi.user(r, u)));
    }

    static JsonObject rank(JsonObject k) {
        return pick(k, "id", "rank_name", "cover_pic", "is_kind", "ordernum", "en_name", "addtime");
    }

    /** The songs of a rank (by its "by" key) or of a genre (a style id), best first, at most ten. */
    static List<JsonObject> rankSongs(Store st, String id) {
        JsonObject k = st.get("ranks", id);
        String by = k == null ? "play_num" : s(k, "by");
        List<JsonObject> l = songs(st, m -> k != null ? !"1".equals(s(k, "is_kind")) : id.equals(s(m, "styleid")));
        if (by.equals("create_time")) l.sort(Comparator.comparing((JsonObject m) -> s(m, "create_time")).reversed());
        else l.sort(Comparator.comparing((JsonObject m) -> -i(m, "play_num")));
        return l.size() > 10 ? l.subList(0, 10) : l;
    }

    static JsonArray entries(Req r, String rankId) {
        return arr(rankSongs(r.st, rankId), m -> {
            JsonObject o = obj("id", rankId + "_" + s(m, "id"), "rank_id", rankId, "song_id", s(m, "id"), "score", s(m, "play_num"),
                    "islock", "n", "addtime", s(m, "create_time"));
            o.add("musicinfo", music(r, m));
            return o;
        });
    }

    static JsonObject song(Req r) {
        JsonObject m = r.find("songs", "mid");
        if (!on(m)) throw new Fail(37, "该歌曲已下架");
        return m;
    }

    static void register(StubServer s) {
        s.on("music", "getPosterImg", r -> arr(r.st.conf.getAsJsonArray("posters"), p -> obj("img", p)));
        s.on("music", "getSongInfo", r -> {
            JsonObject m = r.st.get("songs", r.need("mid"));
            if (m == null) return new JsonObject(); // no musicinfo: the app says the author deleted it
            if (!on(m)) throw new Fail(37, "该歌曲已下架");
            JsonObject u = r.st.user(s(m, "create_uid"));
            return obj("musicinfo", music(r, m), "userinfo", UserApi.user(r, u),
                    "authorinfo", obj("id", s(u, "id"), "uname", s(u, "nickname"), "phone", "", "uid", s(u, "id"), "type", "1",
                            "intro", s(u, "intro"), "company_info", "", "addtime", s(u, "addtime")),
                    "islike", r.uid != null && r.st.has("fav", r.uid, s(m, "id")) ? "y" : "n");
        });
        s.on("music", "getStory", r -> obj("story", s(r.find("songs", "mid"), "story")));
        s.on("music", "getMusicSoure", r -> {
            JsonObject m = song(r);
            return obj("sid", s(m, "id"), "mid", s(m, "id"), "filesize", Media.audio().length, "url", url(m), "addtime", s(m, "create_time"));
        });
        s.on("music", "getListByMid", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.need("midlist").split("\\|")) if (r.st.get("songs", id) != null) a.add(music(r, r.st.get("songs", id)));
            return a;
        });
        s.on("music", "getMywork", r -> page(r, works(r.st, s(r.me(), "id")), m -> wrap(r, m), "datalist", "pagination"));
        s.on("music", "getOtherwork", r -> page(r, works(r.st, s(r.find("users", "otheruid"), "id")), m -> wrap(r, m), "datalist", "pagination"));
        s.on("music", "musicdelapply", r -> {
            r.me();
            JsonObject m = r.find("songs", "mid");
            if (!r.uid.equals(s(m, "create_uid"))) throw new Fail(3, "只能申请撤回自己的作品");
            r.st.add("delapply", obj("uid", r.uid, "mid", s(m, "id"), "desc", r.p("desc")));
            r.msg = "申请已提交";
            return null;
        });
        s.on("music", "albumList", r -> page(r, new ArrayList<>(r.st.table("albums").values()), a -> album(r, a), "list", "pagination"));
        s.on("music", "albumInfo", r -> {
            JsonObject a = r.find("albums", "album_id");
            JsonArray l = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("songs")) if (on(r.st.get("songs", id.getAsString()))) l.add(wrap(r, r.st.get("songs", id.getAsString())));
            return obj("album_info", album(r, a), "song_list", l);
        });
        s.on("fav", "addmusic", r -> {
            r.me();
            boolean album = "album".equals(r.p("type"));
            String id = s(r.find(album ? "albums" : "songs", "mid"), "id");
            if (!r.st.link(album ? "favalbum" : "fav").add(r.uid + ">" + id)) throw new Fail(4, "已收藏");
            return null;
        });
        s.on("fav", "delmusic", r -> {
            r.me();
            if (!r.st.link("album".equals(r.p("type")) ? "favalbum" : "fav").remove(r.uid + ">" + r.need("mid"))) throw new Fail(4, "未收藏");
            return null;
        });
        s.on("fav", "getmuicclist", r -> page(r, favs(r.st, s(r.me(), "id")), m -> wrap(r, m), "datalist", "pagination"));
        s.on("playdown", "add", r -> {
            r.me();
            String type = "down".equals(r.p("type")) ? "down" : "play";
            JsonObject m = r.find("songs", "mid");
            r.st.table("records").values().removeIf(x -> r.uid.equals(s(x, "uid")) && type.equals(s(x, "type")) && s(m, "id").equals(s(x, "mid")));
            r.st.add("records", obj("uid", r.uid, "mid", s(m, "id"), "type", type));
            inc(m, type.equals("down") ? "download_num" : "play_num", Math.max(1, num(r.p("num"), 1)));
            return null;
        });
        s.on("playdown", "getlist", r -> page(r, records(r.st, s(r.me(), "id"), "down".equals(r.p("type")) ? "down" : "play"),
                m -> wrap(r, m), "datalist", "pagination"));

        s.on("index", "index", r -> {
            List<JsonObject> albums = new ArrayList<>(r.st.table("albums").values()), videos = Media.videos(r.st);
            return obj("music", arr(songs(r.st, m -> "y".equals(s(m, "recommend"))), m -> wrap(r, m)),
                    "ad", arr(r.st.table("ads").values(), a -> obj("did", s(a, "id"), "pid", "1", "title", s(a, "title"), "author", "",
                            "viewnum", 0, "data", "", "addtime", s(a, "addtime"), "status", "1",
                            "extenddata", pick(a, "ad_img", "ad_type", "idorurl"))),
                    "musicauthor", arr(musicians(r.st), u -> author(r, u)),
                    "video", obj("listdata", arr(videos.subList(0, Math.min(4, videos.size())), v -> Media.video(r, v))),
                    "album", obj("list", arr(albums.subList(0, Math.min(3, albums.size())), a -> album(r, a))));
        });
        s.on("index", "recommendAuthor", r -> arr(musicians(r.st), u -> author(r, u)));
        s.on("index", "recommendMusicAuthor", r -> page(r, musicians(r.st), u -> author(r, u), "list", "pagination"));
        s.on("index", "recommendMusic", r -> arr(songs(r.st, m -> "y".equals(s(m, "recommend"))), m -> wrap(r, m)));
        s.on("index", "rankList", r -> {
            List<JsonObject> l = new ArrayList<>(r.st.table("ranks").values());
            l.sort(Comparator.comparing((JsonObject k) -> i(k, "ordernum")));
            return arr(l, MusicApi::rank);
        });
        s.on("index", "rankKind", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject k : r.st.table("styles").values()) {
                JsonObject o = rank(k);
                o.add("rank_list", entries(r, s(k, "id")));
                if (o.getAsJsonArray("rank_list").size() > 0) a.add(o);
            }
            return a;
        });
        s.on("index", "getRankDetail", r -> {
            String id = r.need("rank_id");
            JsonObject k = r.st.get("ranks", id) != null ? r.st.get("ranks", id) : r.st.get("styles", id);
            if (k == null) throw new Fail(2, "榜单不存在");
            return obj("rank_info", rank(k), "song_list", entries(r, id));
        });

        s.on("search", "getHotWord", r -> {
            List<Map.Entry<String, JsonElement>> l = new ArrayList<>(r.st.conf.getAsJsonObject("hotwords").entrySet());
            l.sort(Comparator.comparing((Map.Entry<String, JsonElement> e) -> -e.getValue().getAsInt()));
            return arr(l.subList(0, Math.min(10, l.size())), e -> json(e.getKey()));
        });
        s.on("search", "search", r -> {
            String w = r.p("word").toLowerCase();
            if (w.isEmpty()) throw new Fail(5, "请输入搜索内容");
            boolean users = "1".equals(r.p("type"));
            List<JsonObject> l = new ArrayList<>();
            if (users) {
                for (JsonObject u : r.st.table("users").values())
                    if ((s(u, "nickname") + "\n" + s(u, "uname")).toLowerCase().contains(w)) l.add(u);
            } else {
                l = songs(r.st, m -> (s(m, "title") + "\n" + s(m, "player") + "\n" + s(m, "info")).toLowerCase().contains(w));
            }
            if (!l.isEmpty()) {
                JsonObject hot = r.st.conf.getAsJsonObject("hotwords");
                hot.addProperty(r.p("word"), (hot.has(r.p("word")) ? hot.get(r.p("word")).getAsInt() : 0) + 1);
            }
            return page(r, l, x -> users ? UserApi.user(r, x) : music(r, x), "listdata", "pagenation");
        });
    }
}
