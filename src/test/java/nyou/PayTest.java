/*
 * Drives the pay path twice through the SDK stub: first unpaid, where the game must be told the
 * payment failed, then set to pay, where the game must be told of success. After success it checks
 * the JSON report posted to a local HTTP server, which must carry the session id, the game id and
 * an MD5 sign. PryReport.apiUrl is pointed at that server before the main activity starts. Each
 * message to the game is read back from the last log line under the tag "UnityPlayer".
 */
package nyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;
import com.sun.net.httpserver.HttpServer;

import gamelib.GameApi;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** In a JVM of its own, so that one main activity's receiver gets the SDK's answers. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Calls NyouApiTest.idle(0) before reading, because the SDK stub posts its answers through a
     * main-thread Handler. Returns only the newest message, and get throws if nothing was logged.
     */
    static String toldGame() {
        NyouApiTest.idle(0);
        List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("UnityPlayer");
        return told.get(told.size() - 1).msg;
    }

    @Test
    public void unpaidTellsGameFailed_paidTellsGameAndReportsSignedSession() throws Exception {
        // Hands the report body from the server's thread to the test thread; poll below waits up
        // to 10 seconds for it.
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
            bodies.add(body);
        });
        server.start();
        try {
            // Confirms the default endpoint is https before replacing it with a plain-http local
            // one.
            assertTrue(PryReport.apiUrl.startsWith("https://"));
            PryReport.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
            NyouApiTest.startMain();
            GameApi.iSdkApi.sdkApiDoPay("order-1", "HCR1001");
            assertEquals("GameApi.onPayFailed(0:支付失败!)", toldGame());

            UCGameSdk.defaultSdk().setPays(true);
            GameApi.iSdkApi.sdkApiDoPay("order-2", "HCR1002");
            assertEquals("GameApi.onPaySuccess(HCR1002)", toldGame());

            // If no report arrives within 10 seconds, poll gives null instead of a body.
            JSONObject report = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            String sid = NyouApi.user_sid;
            assertEquals(sid, report.getJSONObject("data").getString("sid"));
            assertEquals(NyouApi.Game_ID, report.getJSONObject("game").getInt("gameId"));
            // The expected sign is the MD5 of "sid=" + sid + Game_Key in UTF-8. %032x keeps the
            // leading zeros that BigInteger drops, so it always gives 32 lowercase hex digits.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("sid=" + sid + NyouApi.Game_Key).getBytes(StandardCharsets.UTF_8));
            assertEquals(String.format("%032x", new BigInteger(1, md5)), report.getString("sign"));
        } finally {
            // Runs even when an assertion fails, and stops the server without waiting.
            server.stop(0);
        }
    }
}
