/*
 * One StubServer runs for the whole class, on a port it chooses. Tests send api/? queries over
 * HTTP and parse the JSON envelope of status, msg and data. They check token status codes,
 * pagination arithmetic, and that payment orders stay unpaid until the test marks one paid by
 * hand, and then credit the balance once. All tests share the server's store.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the backend replacement that the app's jobs rest on. */
public class StubServerTest {
    /**
     * Shared by every test, so store changes made by one test are visible to the others.
     */
    private static StubServer server;

    @BeforeClass
    public static void up() {
        // Port 0 lets the server pick a free port. port() and baseUrl() report it.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static JsonObject get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/?" + query).openConnection();
        assertEquals("business errors still come as HTTP 200", 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String token(String mobile) throws Exception {
        // Logs in with a fixed password and returns data.access_token for the given mobile number.
        return get("c=user&a=login&mobile=" + mobile + "&passwd=123456").getAsJsonObject("data").get("access_token").getAsString();
    }

    @Test
    public void envelopeAndTokenCheck() throws Exception {
        JsonObject splash = get("c=SYS&a=startimg");
        assertEquals(0, splash.get("status").getAsInt());
        assertTrue(splash.get("msg").isJsonPrimitive());
        String img = splash.getAsJsonArray("data").get(0).getAsJsonObject().get("startimg").getAsString();
        // The splash image URL points back at this server's /files/ path, so the request that
        // follows hits the same server.
        assertTrue(img, img.startsWith("http://127.0.0.1:" + server.port() + "/files/"));
        HttpURLConnection c = (HttpURLConnection) new URL(img).openConnection();
        assertEquals("image/png", c.getContentType());

        // Status 34 means an unknown token. It is returned whatever the call, even one that needs
        // no login.
        assertEquals("unknown token", 34, get("c=user&a=index&access_token=nosuchtoken").get("status").getAsInt());
        assertEquals("unknown token on any call", 34, get("c=sys&a=startImg&access_token=nosuchtoken").get("status").getAsInt());
        assertEquals("no token on a login-only call", 10, get("c=user&a=index").get("status").getAsInt());
        // An empty access_token counts as no token (10), not as an unknown one (34).
        assertEquals("empty token is anonymous", 10, get("c=fav&a=getmuicclist&type=single&page=1&access_token=").get("status").getAsInt());
        JsonObject index = get("c=user&a=index&access_token=" + token("13800000001"));
        assertEquals("1", index.getAsJsonObject("data").getAsJsonObject("userinfo").get("uid").getAsString());
        // The user with mobile 13800000001 has uid 1 and 3 fans, sent as strings.
        assertEquals("3", index.getAsJsonObject("data").getAsJsonObject("userinfo").get("fansnum").getAsString());
    }

    @Test
    public void paging() throws Exception {
        int size = server.store.pageSize;
        // Page size 3 for this test only. The finally block restores it for the other tests.
        server.store.pageSize = 3;
        try {
            JsonObject p1 = get("c=Dynamic&a=getlist&type=all&page=1").getAsJsonObject("data");
            JsonObject pag = p1.getAsJsonObject("pagination");
            int all = pag.get("all").getAsInt();
            assertEquals(3, p1.getAsJsonArray("datalist").size());
            assertEquals("1", pag.get("current").getAsString());
            // The page count rounds up: with 10 items, (10+2)/3 = 4 pages.
            assertEquals(String.valueOf((all + 2) / 3), pag.get("total").getAsString());
            JsonObject last = get("c=Dynamic&a=getlist&type=all&page=" + pag.get("total").getAsString()).getAsJsonObject("data");
            // The last page holds what the full pages leave: 10 items over 4 pages gives 10 - 9 =
            // 1, and 9 items over 3 pages gives 3.
            assertEquals(all - 3 * (pag.get("total").getAsInt() - 1), last.getAsJsonArray("datalist").size());
            // word is one percent-encoded UTF-8 character.
            JsonObject search = get("c=search&a=search&type=0&page=1&word=%E6%99%A8").getAsJsonObject("data");
            assertEquals("search reads 'pagenation'", "1", search.getAsJsonObject("pagenation").get("current").getAsString());
        } finally {
            server.store.pageSize = size;
        }
    }

    @Test
    public void orderIsNeverPaidByTheServerItself() throws Exception {
        // A user of its own, so the balance starts at 0 regardless of the other tests.
        String tok = token("13800000004");
        JsonObject order = get("c=pay&a=create&price=6&chargetype=alipay&access_token=" + tok).getAsJsonObject("data");
        String rid = order.get("rid").getAsString();
        // Polling alone never marks the order paid.
        for (int k = 0; k < 3; k++) {
            JsonObject check = get("c=pay&a=ordercheck&rid=" + rid + "&access_token=" + tok).getAsJsonObject("data");
            assertEquals("n", check.get("notify").getAsString());
        }
        assertEquals("0", get("c=pay&a=getBalance&access_token=" + tok).getAsJsonObject("data").get("amount").getAsString());
        // Status 25 when awarding 6 with a zero balance.
        assertEquals("too few coins", 25, get("c=award&a=musicAward&mid=1&num=6&access_token=" + tok).get("status").getAsInt());

        // Edits the stored order directly, since no request in this API marks it paid.
        server.store.get("orders", rid).addProperty("notify", "y"); // the payment notice, set by the test
        get("c=pay&a=ordercheck&rid=" + rid + "&access_token=" + tok);
        // The order was checked twice after being marked paid, yet the price of 6 shows as 60
        // coins only once, not 120.
        assertEquals("y", get("c=pay&a=ordercheck&rid=" + rid + "&access_token=" + tok).getAsJsonObject("data").get("notify").getAsString());
        assertEquals("credited once", "60", get("c=pay&a=getBalance&access_token=" + tok).getAsJsonObject("data").get("amount").getAsString());
    }
}
