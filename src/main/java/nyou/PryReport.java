/*
 * Builds a signed session-verification request from the stored login session and POSTs it as JSON
 * on a new thread, logging the request and the first response line. jsonData assembles the id,
 * game id, session id and an MD5 sign over the session id and game key. sendJson does the HTTP
 * exchange and returns an empty string when anything fails or the status isn't 200, and md5Summary
 * produces the lowercase hex digest.
 */
package nyou;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PryReport {
    static String apiUrl = "https://sgsdkaccount.9game.cn/sg/cp/sgaccount.verifySession";

    public static void report() {
        // Android doesn't allow network I/O on the main thread, so the request runs on its own
        // thread. The result only reaches the log.
        new Thread() {
            public void run() {
                //1,请求参数
                String json = jsonData();
                Log.e("report", json + sendJson(json));
            }
        }.start();
    }

    private static String sendJson(String json) {


        String result = "";
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(PryReport.apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");

            // The body is written only for a non-empty string. The Content-Length comes from the
            // same getBytes() result, which uses the platform default charset, UTF-8 on Android.
            if (json != null && !TextUtils.isEmpty(json)) {
                // 设置请求体长度
                conn.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                OutputStream outwritestream = conn.getOutputStream();
                outwritestream.write(json.getBytes());
                outwritestream.flush();
                outwritestream.close();
                // Calling getResponseCode here already sends the request and reads the status, so
                // the check below reuses that status.
                Log.d("hlhupload", "doJsonPost: conn" + conn.getResponseCode());
            }

            // Only the first line of a 200 response is kept. Any other status, or an exception,
            // leaves result empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader and the connection are released on every path, including after
            // exceptions.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    static String jsonData() {
        JSONObject idJsonObj = new JSONObject();
        try {
            // The current time in milliseconds serves as the request id.
            idJsonObj.put("id", System.currentTimeMillis());
        JSONObject gameJsonObj = new JSONObject();
            gameJsonObj.put("gameId", NyouApi.Game_ID);
            idJsonObj.put("game", gameJsonObj);
        JSONObject dataJsonObj = new JSONObject();
            // A null session id makes put drop the sid key entirely.
            dataJsonObj.put("sid", NyouApi.user_sid);
            idJsonObj.put("data", dataJsonObj);
        // The sign input is "sid=", then the session id, then the game key, with no separator. A
        // null session id is joined as the text "null".
        String sign = PryReport.md5Summary("sid=" + NyouApi.user_sid + NyouApi.Game_Key);
            idJsonObj.put("sign", sign);

        } catch (JSONException e) {
            // On a JSONException, the partly built object is still returned.
            e.printStackTrace();
        }

        return idJsonObj.toString();
    }

    /**
     * 方法描述：MD5摘要
     * @param plainText 原始字符串
     * @return 十六进制摘要字符串,摘要失败时返回原始字符串
     */
    public static String md5Summary(String plainText) {
        if (plainText == null) {
            return null;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(plainText.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            return plainText;
        } catch (UnsupportedEncodingException e) {
            return plainText;
        }

        byte b[] = md.digest();

        int            i;
        StringBuffer   buf = new StringBuffer("");

        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];

            // Java bytes are signed, so negatives are shifted into 0..255, for example -1 becomes
            // 255 and then "ff". Values under 16 get a leading zero, so 10 becomes "0a". Each of
            // the 16 digest bytes yields two hex digits, giving 32 characters.
            if (i < 0) {
                i += 256;
            }

            if (i < 16) {
                buf.append("0");
            }

            buf.append(Integer.toHexString(i));
        }

        String result = buf.toString();
        // Every digest is also written to the error log.
        Log.e("md5-", result);
        return result;
    }
}
