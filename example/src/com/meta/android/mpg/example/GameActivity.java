/*
 * The example's game: one Activity that embeds the SDK and calls its public API as a game does,
 * printing what each callback returns. ExampleGame runs it under Robolectric against the platform
 * server's stand-in (stubs/server).
 */
package com.meta.android.mpg.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.common.api.RealNameCallback;
import com.meta.android.mpg.common.api.ServerStatusListener;
import com.meta.android.mpg.common.api.auth.MetaCommonApiImpl;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each callback records its call name in answered through answer; ExampleGame polls that set from
 * the test thread, so a call counts as done only when a callback uses exactly the name the runner
 * waits for.
 */
public class GameActivity extends Activity {

    /**
     * The same key goes to the common init and to MetaAd.init.
     */
    static final String APP_KEY = "mpg-test-appkey";

    /**
     * How long the game waits for a payment's result before it gives the order up.
     */
    private static final long PAY_TIMEOUT_MS = 3000;

    /**
     * The calls whose callback has answered.
     */
    final Set<String> answered = ConcurrentHashMap.newKeySet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback answers under "init", the name the runner waits for right after building
        // the activity; describe copes with a null result.
        MetaCommonApiImpl.getInstance().init(getApplication(), APP_KEY, result -> answer("init", describe(result)));
    }

    void listenServerStatus() {
        // Both events answer under "ServerStatusListener", a name the runner never waits for, so
        // they only print.
        MetaCommonApiImpl.getInstance().setServerStatusListener(new ServerStatusListener() {
            @Override
            public void onConfirmServerStop() {
                answer("ServerStatusListener", "onConfirmServerStop: the player confirmed the maintenance notice");
            }

            @Override
            public void onReceiveServerStop() {
                answer("ServerStatusListener", "onReceiveServerStop: the server is under maintenance");
            }
        });
    }

    void configure() {
        MetaCommonApiImpl.getInstance().configure(false, true, "CN");
    }

    void login() {
        // Success and failure answer under the same "login" name, so either ends the runner's
        // wait.
        MetaCommonApiImpl.getInstance().login(this, new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String sid, String userName, String userPhone) {
                answer("login", "loginSuccess uid=" + uid + " sid=" + sid + " userName=" + userName + " userPhone=" + userPhone);
            }

            @Override
            public void loginFail(EventResult eventResult) {
                answer("login", "loginFail " + describe(eventResult));
            }
        });
    }

    void queryRealName() {
        // Each real-name call gets a callback bound to its own name, so it ends only its own wait.
        MetaCommonApiImpl.getInstance().queryRealName(false, realNameCallback("queryRealName"));
    }

    void checkRealName(String name, String idCard) {
        MetaCommonApiImpl.getInstance().checkRealName(name, idCard, realNameCallback("checkRealName"));
    }

    void pay() {
        // onPay answers as "pay.onPay", which only prints; the runner's 15 s wait for "pay" ends
        // only when payResult arrives.
        MetaCommonApiImpl.getInstance().pay(this, "Gold x100", "100 gold coins", 600, 1, new PayCallback() {
            @Override
            public void onPay(String orderNumber, String prodName, int prodPrice, int prodCount, int countryCode,
                              String userId, final PayParams metaParams) {
                answer("pay.onPay", "orderNumber=" + orderNumber + " product=" + prodName + " price=" + prodPrice
                        + " count=" + prodCount + " countryCode=" + countryCode + " userId=" + userId);
                HashMap<String, String> params = new HashMap<>();
                params.put("gameOrderId", "game-order-1");
                // The game's own order id goes into the platform's params before the timeout is
                // scheduled.
                metaParams.fill(params);
                // The game gives the order up when no result has come in time.
                new Handler(Looper.getMainLooper()).postDelayed(metaParams::timeout, PAY_TIMEOUT_MS);
            }

            @Override
            public void payResult(EventResult eventResult) {
                answer("pay", "payResult " + describe(eventResult));
            }
        });
    }

    void openFloatingEntry() {
        MetaCommonApiImpl.getInstance().openPage(this, 4, true);
    }

    void openCenter() {
        MetaCommonApiImpl.getInstance().openCenter(this);
    }

    void initAd() {
        // The message from MetaAd.init is printed unchanged under "MetaAd.init".
        MetaAd.init(getApplication(), APP_KEY, msg -> answer("MetaAd.init", msg));
    }

    void showVideoAd() {
        // Only onVideoShowFail and onVideoClose answer as "showVideoAd"; the other four use dotted
        // names and only print. With the runner's host sending shown, clicked, rewarded, then
        // closed, the wait ends at the close.
        MetaAd.showVideoAd(this, 1, new VideoAdCallback() {
            @Override
            public void onVideoShow() {
                answer("showVideoAd.onVideoShow", "the ad is playing");
            }

            @Override
            public void onVideoShowSkip() {
                answer("showVideoAd.onVideoShowSkip", "skipped");
            }

            @Override
            public void onVideoShowFail(String msg) {
                answer("showVideoAd", "onVideoShowFail " + msg);
            }

            @Override
            public void onVideoReward() {
                answer("showVideoAd.onVideoReward", "the player earns the reward");
            }

            @Override
            public void onVideoClose(boolean rewarded) {
                answer("showVideoAd", "onVideoClose rewarded=" + rewarded);
            }

            @Override
            public void onVideoClick() {
                answer("showVideoAd.onVideoClick", "the player tapped the ad");
            }
        });
    }

    private RealNameCallback realNameCallback(String call) {
        // Prints the result's code, message and authInfo.
        return result -> answer(call, "code=" + result.getReturn_code() + " msg=" + result.getReturn_msg()
                + " authInfo=" + result.getAuthInfo());
    }

    private void answer(String call, String result) {
        System.out.println("[game] " + call + " -> " + result);
        // Printing comes before the add, so the callback's line appears before the runner can see
        // the call as answered.
        answered.add(call);
    }

    /**
     * EventResult.toString is a hidden blank, so the game prints its fields.
     */
    private static String describe(EventResult result) {
        // Prints the result's name, code and message; a null result prints as "null".
        return result == null ? "null" : result.name() + " (" + result.getCode() + ", " + result.getMessage() + ")";
    }
}
