package portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytanix.yunnan.utils.Operator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PortalServerTest {

    private static String url;

    @BeforeClass
    public static void start() throws IOException {
        url = "http://127.0.0.1:" + PortalServer.start(0) + "/ipad/default.aspx?method=";
    }

    @AfterClass
    public static void stop() {
        PortalServer.stop();
    }

    /** POSTs the body as the app does: form-encoded, values not percent-encoded. */
    private static HttpURLConnection post(String method, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return c;
    }

    private static JsonObject json(HttpURLConnection c) throws IOException {
        return JsonParser.parseString(new String(PortalServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void loginChecksThePasswordAndOpensASession() throws IOException {
        HttpURLConnection ok = post("ValidateUser", "UserID=student&password=123456&mac=m");
        assertEquals("1", json(ok).get("Result").getAsString());
        assertTrue(ok.getHeaderField("Set-Cookie").startsWith("ASP.NET_SessionId="));

        assertEquals("0", json(post("ValidateUser", "UserID=student&password=wrong&mac=m")).get("Result").getAsString());
    }

    @Test
    public void encryptedProgressIsDecodedAndKept() throws Exception {
        Operator op = Operator.getInstance();
        // raw Base64 in the body, as the app sends it: the '+' in these two arrives as a space
        JsonObject r = json(post("UploadTimeNode", "userid=" + op.encrypt("student") + "&coursenumber="
                + op.encrypt("C1001") + "&timenode=" + op.encrypt("000045")));
        assertEquals("true", r.get("result").getAsString());
        assertEquals("75.00", r.get("currentProgress").getAsString());

        JsonObject course = json(post("getUserCourseInfo", "UserID=student&Coursenumber=C1001&Page=1&PageCount=10"))
                .getAsJsonArray("UserCourseInfoList").get(0).getAsJsonObject();
        assertEquals("45", course.get("LastLocation").getAsString());
    }
}
