/*
 * Checks HttpUtil's request helpers against the local platform server that PlatformServer starts.
 * Each request's callback is collected in a Result and awaited by idling the main looper. The
 * tests cover three things: answers parsed into a class, failures when the body cannot be parsed
 * or the connection is refused, and how HttpHelper URL-encodes a query.
 */
package com.meta.android.mpg.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * PlatformServer answers this path with return_code 200 when the appKey and gamePackage match
     * a game in its data, and 403 otherwise. The HTTP status is 200 in both cases.
     */
    private static final String VERIFY = "https://www.gamecenter.example/apiserv/api/intermodal/sdkVerification";
    /**
     * This path returns an HTML page, so any attempt to parse its body as JSON into ApiResult
     * fails.
     */
    private static final String HTML = "https://www.gamehub.example/pay/h5";

    /**
     * Records whichever callback arrives. Both onSuccess and onFailure set done, so await ends on
     * either.
     */
    static class Result<T> implements ResultCallback<T> {
        boolean done;
        T body;
        String error;

        public void onSuccess(T result) {
            body = result;
            done = true;
        }

        public void onFailure(String message) {
            error = message;
            done = true;
        }

        /**
         * Idles the main looper so that callbacks posted there can run. It gives up after 200
         * rounds of 50 ms, about 10 s, and then fails the assertion.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(done);
            return this;
        }
    }

    /**
     * The insertion order of LinkedHashMap fixes the order of the parameters in the encoded form
     * or query.
     */
    private static Map<String, String> game(String appKey) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", appKey);
        params.put("gamePackage", "com.meta.android.mpg.common");
        return params;
    }

    @Before
    public void setUp() {
        PlatformServer.start();
    }

    @Test
    public void answersAreParsedIntoTheirClass() throws InterruptedException {
        Result<ApiResult> form = new Result<>();
        // The form post sends the parameters in the body, while getWithParams sends them in the
        // URL. Both reach the same route, because the server merges the query and the body.
        HttpUtil.postForm(VERIFY, game("mpg-test-appkey"), form, ApiResult.class);
        assertEquals(200, form.await().body.getReturn_code());
        Result<ApiResult> query = new Result<>();
        HttpUtil.getWithParams(VERIFY, game("no-such-appkey"), query, ApiResult.class);
        // 403 comes back as a parsed body and not as a failure, because the server still sends
        // HTTP 200 with the refusal code inside.
        assertEquals(403, query.await().body.getReturn_code());
        Result<ApiResult> json = new Result<>();
        HttpUtil.postObject(VERIFY, game("mpg-test-appkey"), json, ApiResult.class);
        assertEquals("success", json.await().body.getReturn_msg());
        // without a class only the HTTP status counts
        Result<Object> status = new Result<>();
        // With a null class the body is never parsed, so only the HTTP status decides between
        // success and failure.
        HttpUtil.postForm(VERIFY, game("mpg-test-appkey"), status, null);
        assertNull(status.await().error);
        Result<Object> missing = new Result<>();
        // The unknown path gets HTTP 404 from the server, which HttpUtil reports as "response code
        // error".
        HttpUtil.postForm(VERIFY + "/missing", game("mpg-test-appkey"), missing, null);
        assertEquals("response code error", missing.await().error);
    }

    @Test
    public void unparsableBodyFails() throws InterruptedException {
        Result<ApiResult> get = new Result<>();
        HttpUtil.get(HTML, get, ApiResult.class);
        Result<ApiResult> json = new Result<>();
        HttpUtil.postJson(HTML, "{}", json, ApiResult.class);
        Result<ApiResult> form = new Result<>();
        HttpUtil.postForm(HTML, game("mpg-test-appkey"), form, ApiResult.class);
        // A raw array of Result holds all three requests, so they run concurrently and are awaited
        // one by one.
        for (Result<ApiResult> result : new Result[]{get, json, form}) {
            assertEquals("body parse fail", result.await().error);
        }
    }

    @Test
    public void refusedConnectionFails() throws InterruptedException {
        PlatformServer.stop();
        try {
            Result<ApiResult> get = new Result<>();
            HttpUtil.get(VERIFY, get, ApiResult.class);
            Result<ApiResult> json = new Result<>();
            HttpUtil.postJson(VERIFY, "{}", json, ApiResult.class);
            Result<ApiResult> form = new Result<>();
            HttpUtil.postForm(VERIFY, game("mpg-test-appkey"), form, ApiResult.class);
            for (Result<ApiResult> result : new Result[]{get, json, form}) {
                // The failure message starts with the exception's class name, and no body is
                // delivered.
                assertTrue(result.await().error, result.error.startsWith("java.net.ConnectException"));
                assertNull(result.body);
            }
        } finally {
            PlatformServer.start();
        }
    }

    @Test
    public void queryIsUrlEncoded() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a b", "x&y=z");
        params.put("none", null);
        params.put("ü", "中 1+1");
        // Spaces become "+", and "&", "=" and "+" in keys or values are percent-escaped. A null
        // value gives "none=". Non-ASCII text is encoded as UTF-8, for example ü gives %C3%BC.
        assertEquals("https://h/p?a+b=x%26y%3Dz&none=&%C3%BC=%E4%B8%AD+1%2B1", HttpHelper.buildUrl("https://h/p", params));
        params.remove("ü");
        params.put("k", "中");
        // With GBK as the charset, 中 encodes to two bytes, %D6%D0, instead of the three UTF-8
        // bytes above.
        assertEquals("a+b=x%26y%3Dz&none=&k=%D6%D0", HttpHelper.buildQuery(params, "GBK"));
    }
}
