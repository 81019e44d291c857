/*
 * Starts an Alipay payment on a new background thread and reports the outcome through
 * PayResultManager on the thread that owns the handler. pay runs PayTask.payV2, posts the result
 * map as message code 1, and the handler maps status 9000 to success and anything else to failure.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.meta.android.mpg.common.util.Logger;

import java.util.Map;

public final class AlipayHelper {

    private AlipayHelper() {

    }

    public static AlipayHelper getInstance() {
        return AlipayHelperHolder.instance;
    }

    /**
     * 在子线程中调起支付宝支付，结果交给 handler 处理
     */
    void pay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance; that thread must have a Looper, or construction throws.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Object obj = msg.obj;
                    if (obj instanceof Map) {

                        @SuppressWarnings("unchecked")
                        Map<String, String> data = (Map<String, String>) obj;
                        Logger.log("alipay result: " + data);
                        String resultStatus = data.get("resultStatus");// 得到请求结果
                        // Only the exact string 9000 counts as success; a missing status (null) or
                        // any other code reports failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            PayResultManager.getInstance().notifyResult(true);
                        } else {
                            PayResultManager.getInstance().notifyResult(false);
                        }
                    }

                    break;
            }
        }
    };

    private static class AlipayHelperHolder {

        private static AlipayHelper instance = new AlipayHelper();
    }
}
