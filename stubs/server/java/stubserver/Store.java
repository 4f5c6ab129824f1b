/*
 * Part of the backend replacement (stubs/server): its in-memory state, loaded from the seed file. Records are
 * JSON objects in tables keyed by their "id"; relations (follows, likes, favourites, reservations) are sets of
 * "a>b" strings; "conf" holds the seed's settings (version, splash, pages, words, pay list, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    public final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    public final Map<String, Set<String>> links = new HashMap<>();
    /** access_token -> uid */
    public final Map<String, String> tokens = new HashMap<>();
    public JsonObject conf = new JsonObject();
    /** Uploaded files by name, served at /files/up/name. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Items per page of every paged list. */
    public int pageSize = 5;
    private int seq = 1000;

    /** Takes over the whole state of another store (the seed's, when the tests reset the server). */
    void replaceWith(Store o) {
        tables.clear();
        tables.putAll(o.tables);
        links.clear();
        links.putAll(o.links);
        tokens.clear();
        tokens.putAll(o.tokens);
        uploads.clear();
        uploads.putAll(o.uploads);
        conf = o.conf;
        pageSize = o.pageSize;
        seq = o.seq;
    }

    public Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public Set<String> link(String name) {
        return links.computeIfAbsent(name, k -> new LinkedHashSet<>());
    }

    boolean has(String link, String a, String b) {
        return link(link).contains(a + ">" + b);
    }

    int count(String link, String b) {
        int n = 0;
        for (String x : link(link)) if (x.endsWith(">" + b)) n++;
        return n;
    }

    /** Adds a record under a new id (with "addtime" now unless given) and returns it. */
    JsonObject add(String table, JsonObject rec) {
        String id = String.valueOf(++seq);
        rec.addProperty("id", id);
        if (!rec.has("addtime")) rec.addProperty("addtime", StubServer.now());
        table(table).put(id, rec);
        return rec;
    }

    /** The records of a table that pass the test, newest (last added) first. */
    List<JsonObject> newest(String table, Predicate<JsonObject> test) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(table).values()) if (test.test(o)) l.add(0, o);
        return l;
    }

    JsonObject user(String uid) {
        return get("users", uid);
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : table("users").values()) if (mobile.equals(StubServer.s(u, "mobile"))) return u;
        return null;
    }

    private static final Pattern REL_TIME = Pattern.compile("now([+-]\\d+)([mhd])");

    /**
     * Reads the seed: every array of objects is a table (records keyed by "id"), the object "links" holds the
     * relation sets, anything else goes to conf. Times written "now-3d", "now+2h", "now-30m" are taken from now.
     */
    static Store load(File seed) throws IOException {
        Store st = new Store();
        JsonObject root = times(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            JsonElement v = e.getValue();
            if (e.getKey().equals("links")) {
                for (Map.Entry<String, JsonElement> l : v.getAsJsonObject().entrySet())
                    for (JsonElement x : l.getValue().getAsJsonArray()) st.link(l.getKey()).add(x.getAsString());
            } else if (v.isJsonArray() && v.getAsJsonArray().size() > 0 && v.getAsJsonArray().get(0).isJsonObject()
                    && v.getAsJsonArray().get(0).getAsJsonObject().has("id")) {
                for (JsonElement x : v.getAsJsonArray()) st.table(e.getKey()).put(StubServer.s(x.getAsJsonObject(), "id"), x.getAsJsonObject());
            } else {
                st.conf.add(e.getKey(), v);
            }
        }
        return st;
    }

    private static JsonElement times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(times(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, times(a.get(k)));
        } else if (e.isJsonPrimitive()) {
            Matcher m = REL_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2).equals("m") ? 60 : m.group(2).equals("h") ? 3600 : 86400;
                return new JsonPrimitive(StubServer.fmt(StubServer.nowSec() + Long.parseLong(m.group(1)) * unit));
            }
        }
        return e;
    }
}
