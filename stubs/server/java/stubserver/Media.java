/*
 * Part of the backend replacement (stubs/server): videos (list, detail, likes), uploads (base64 form and raw
 * bytes, stored and served back) and the media the server names under /files/: solid-colour placeholder PNGs
 * (/files/img/<rrggbb>.png), a generated tone as the audio of every song, a placeholder MP4 with no tracks, an
 * empty APK archive for the update, small HTML pages, and uploads; all with HTTP Range support.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class Media {
    private static final Map<String, byte[]> PNG = new HashMap<>();
    private static byte[] audio, mp4;

    static JsonObject video(Req r, JsonObject v) {
        String id = s(v, "id");
        JsonObject o = pick(v, "instro", "title", "playtime", "coverpic", "playnum", "uid", "addtime");
        o.addProperty("vid", id);
        o.addProperty("status", "1");
        o.add("likenum", json(r.st.count("videolike", id)));
        o.add("commitnum", json(SocialApi.comments(r.st, "5", id).size()));
        o.addProperty("islike", r.uid != null && r.st.has("videolike", r.uid, id) ? "y" : "n");
        return o;
    }

    static List<JsonObject> videos(Store st) {
        List<JsonObject> l = new ArrayList<>(st.table("videos").values());
        l.sort((a, b) -> s(b, "addtime").compareTo(s(a, "addtime")));
        return l;
    }

    /** Ten seconds of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    static synchronized byte[] audio() {
        if (audio != null) return audio;
        int rate = 8000, n = rate * 10;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (DataOutputStream d = new DataOutputStream(b)) {
            d.writeBytes("RIFF");
            d.writeInt(Integer.reverseBytes(36 + n * 2));
            d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(rate));
            d.writeInt(Integer.reverseBytes(rate * 2));
            d.writeShort(Short.reverseBytes((short) 2));
            d.writeShort(Short.reverseBytes((short) 16));
            d.writeBytes("data");
            d.writeInt(Integer.reverseBytes(n * 2));
            for (int k = 0; k < n; k++) {
                double fade = Math.min(1, Math.min(k, n - k) / (rate * 0.05));
                d.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * 440 * k / rate) * 8000 * fade)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return audio = b.toByteArray();
    }

    /** An MP4 file with no tracks (ftyp + moov/mvhd, 5 s): a placeholder the player can be pointed at. */
    static synchronized byte[] mp4() {
        if (mp4 != null) return mp4;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (DataOutputStream d = new DataOutputStream(b)) {
            d.writeInt(24);
            d.writeBytes("ftypisom");
            d.writeInt(0x200);
            d.writeBytes("isommp41");
            d.writeInt(116);
            d.writeBytes("moov");
            d.writeInt(108);
            d.writeBytes("mvhd");
            d.writeInt(0); // version, flags
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1000); // timescale
            d.writeInt(5000); // duration
            d.writeInt(0x00010000); // rate
            d.writeShort(0x0100); // volume
            d.write(new byte[10]);
            int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
            for (int m : matrix) d.writeInt(m);
            d.write(new byte[24]);
            d.writeInt(1); // next track id
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return mp4 = b.toByteArray();
    }

    static synchronized byte[] png(String hex) throws IOException {
        byte[] b = PNG.get(hex);
        if (b == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(hex, 16);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            PNG.put(hex, b = out.toByteArray());
        }
        return b;
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** The files the server names: /files/{img,audio,video,apk,page,up}/name. */
    static void serve(StubServer s, HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        byte[] b = null;
        if (p.length == 4) {
            String dir = p[2], name = p[3];
            if (dir.equals("img") && name.matches("[0-9a-fA-F]{6}\\.png")) b = png(name.substring(0, 6).toLowerCase());
            else if (dir.equals("audio") && name.endsWith(".wav")) b = audio();
            else if (dir.equals("video") && name.endsWith(".mp4")) b = mp4();
            else if (dir.equals("apk") && name.endsWith(".apk")) b = new byte[]{0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            else if (dir.equals("page") && name.endsWith(".html")) {
                String t = name.substring(0, name.length() - 5);
                b = ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (dir.equals("up")) {
                synchronized (s.store) {
                    b = s.store.uploads.get(name);
                }
            }
        }
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        range(ex, b, type(p[3]));
    }

    /** Sends the bytes, or the part a "Range: bytes=a-b" header asks for (206). */
    static void range(HttpExchange ex, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = b.length - 1, code = 200;
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            // Only the first range in a comma-separated list is served, as a single 206 part; HTTP
            // also lets a server answer several ranges in one multipart/byteranges response, which
            // this stub never sends.
            String[] ab = range.trim().substring(6).split(",")[0].split("-", 2);
            if (ab[0].trim().isEmpty()) {
                from = Math.max(0, b.length - num(ab[1], 0));
            } else {
                from = num(ab[0], 0);
                if (ab.length > 1 && !ab[1].trim().isEmpty()) to = Math.min(to, num(ab[1], to));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : to - from + 1);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(b, from, to - from + 1);
        }
    }

    static void register(StubServer s) {
        audio();
        s.context("/files/", ex -> serve(s, ex));
        s.context("/live/", ex -> { // push URL of a live: takes what is sent
            readAll(ex.getRequestBody());
            send(ex, 200, "text/plain", new byte[0]);
        });
        s.on("upload", "appupload", r -> {
            String ext = r.need("extname").toLowerCase();
            if (!ext.matches("[a-z0-9]{1,5}")) throw new Fail(5, "extname 无效");
            byte[] b = "base64".equals(r.p("type")) ? Base64.getMimeDecoder().decode(r.need("content")) : r.body;
            if (b.length == 0) throw new Fail(5, "文件为空");
            String name = r.st.add("files", obj("ext", ext, "size", b.length)).get("id").getAsString() + "." + ext;
            r.st.uploads.put(name, b);
            return obj("imgurl", r.s.root + "/files/up/" + name);
        });

        s.on("video", "getlist", r -> page(r, videos(r.st), v -> video(r, v), "listdata", "pagination"));
        s.on("video", "detail", r -> {
            JsonObject v = r.find("videos", "vid");
            inc(v, "playnum", 1);
            return obj("videoinfo", video(r, v), "videosourceinfo", arr(v.getAsJsonArray("sources"), e -> {
                JsonObject x = e.getAsJsonObject();
                return obj("musicid", s(x, "id"), "vid", s(v, "id"), "videotype", s(x, "videotype"), "videosize", mp4().length,
                        "videopath", s(x, "videourl"), "videourl", s(x, "videourl"), "addtime", s(v, "addtime"));
            }));
        });
        s.on("video", "addlike", r -> {
            r.me();
            if (!r.st.link("videolike").add(r.uid + ">" + s(r.find("videos", "vid"), "id"))) throw new Fail(4, "已赞过");
            return null;
        });
        s.on("video", "delLike", r -> {
            r.me();
            if (!r.st.link("videolike").remove(r.uid + ">" + r.need("vid"))) throw new Fail(4, "未赞过");
            return null;
        });
    }
}
