/*
 * Tests real-name verification through the SDK: checkRealName saves a name and ID number for the
 * logged-in uid, and queryRealName reads the record back from the server or from a local cache.
 * ask turns a callback call into a blocking wait for its result. The last test feeds parsed JSON
 * results to isVerified to pin down which return codes and statuses count as verified.
 */
package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.bean.RealNameResult;
import com.meta.android.mpg.common.util.SpUtil;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class RealNameTest extends SdkTestBase {

    /**
     * One fixed ID number, used for the save and the read-back checks and searched for in the
     * recorded requests.
     */
    private static final String CARD = "110101199003071234";

    /**
     * The AtomicReference setter serves as the callback; until polls until a non-null result
     * arrives.
     */
    private static RealNameResult ask(Consumer<RealNameCallback> call) throws Exception {
        AtomicReference<RealNameResult> result = new AtomicReference<>();
        call.accept(result::set);
        until(() -> result.get() != null);
        return result.get();
    }

    private RealNameResult check(String name, String card) throws Exception {
        return ask(cb -> api.checkRealName(name, card, cb));
    }

    private RealNameResult query(boolean force) throws Exception {
        return ask(cb -> api.queryRealName(force, cb));
    }

    private static RealNameResult result(String json) {
        return new Gson().fromJson(json, RealNameResult.class);
    }

    @Test
    public void checkStoresRecordThatQueryReadsBack() throws Exception {
        init(null, APP_KEY);
        // Without a logged-in user both calls answer with code 5.
        assertEquals(5, check("Dave Stone", CARD).getReturn_code());
        assertEquals(5, query(true).getReturn_code());

        init("10004", APP_KEY); // Dave has no real name yet (Bob keeps none for the login test)
        // An empty name or an empty ID number is refused with the same code 5.
        assertEquals(5, check("", CARD).getReturn_code());
        assertEquals(5, check("Dave Stone", "").getReturn_code());
        RealNameResult saved = check("Dave Stone", CARD);
        assertEquals(200, saved.getReturn_code());
        assertEquals(CARD, saved.getAuthInfo().getCardNo());
        // Every recorded saveAuth request must be a POST and must not contain the ID number in its
        // recorded request line.
        for (String request : PlatformServer.requests()) { // name and ID number go in the body, not the URL
            assertFalse(request, request.contains("/saveAuth")
                    && (!request.startsWith("POST ") || request.contains(CARD)));
        }

        // A planted cache entry is what query(false) returns; query(true) goes to the server, and
        // the final query(false) shows that a forced query refreshes the cache.
        SpUtil.putString(app, "key_info_prefix", "{\"return_code\":200,\"data\":{\"card_no\":\"cached\"}}");
        assertEquals("cached", query(false).getAuthInfo().getCardNo());
        RealNameResult read = query(true);
        assertEquals("10004", read.getAuthInfo().getUuid());
        assertEquals(CARD, read.getAuthInfo().getCardNo());
        assertEquals(1, read.getAuthInfo().getVerifyStatus());
        assertEquals(CARD, query(false).getAuthInfo().getCardNo());
    }

    @Test
    public void verifiedOnlyWithVerifiedRecordOrCode500() {
        RealNameManager manager = RealNameManager.getInstance();
        // Verified means code 200 with verify_status 1, or code 500; a missing status, another
        // code or a null result gives false.
        assertTrue(manager.isVerified(result("{\"return_code\":200,\"data\":{\"verify_status\":1}}")));
        assertTrue(manager.isVerified(result("{\"return_code\":500}")));
        assertFalse(manager.isVerified(result("{\"return_code\":200,\"data\":{\"verify_status\":0}}")));
        assertFalse(manager.isVerified(result("{\"return_code\":200}")));
        assertFalse(manager.isVerified(result("{\"return_code\":404,\"data\":{\"verify_status\":1}}")));
        assertFalse(manager.isVerified(null));
    }
}
