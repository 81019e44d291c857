/*
 * Runs a web payment in a WebView that this code never adds to a layout, then checks the order
 * once the user comes back from the payment app. startPay loads the pay page with a Referer
 * header. When the page moves to the payment app's URL scheme, that link goes to the system and an
 * activity observer is registered. On event 2 the observer queries the order through OrderApi,
 * retrying up to five times, and reports paid or not paid to PayResultManager; a missing payment
 * app reports not paid at once. One shared instance holds the order number, retry count and
 * WebView.
 */
package com.meta.android.mpg.common.api.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.bean.PayResultBean;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.res.ActivityObserverRegistry;
import com.meta.android.mpg.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private WebView webView;

    /**
     * Reset to 0 by startPay. Each failed query adds one, and querying stops once it reaches 5, so
     * there are at most five queries per payment.
     */
    private int retryCount;

    private String orderNo;

    private PayReturnListener payReturnListener;

    /**
     * The values from configure, sent with each order.
     */
    boolean unityGame;

    boolean debugModel;

    String metaRegion;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return PayManagerHolder.instance;
    }

    /**
     * Treats event 2 as the return from the payment app. It removes itself afterwards, so later
     * events do not query again.
     */
    private class PayReturnListener implements ActivityObserverRegistry.ActivityObserver {

        @Override
        public void onActivityEvent(Activity activity, int activityEvent) {
            switch (activityEvent) {
                // 从支付应用返回
                case 2:
                    Logger.log("WXPAY", "come back");
                    PayManager.this.queryPayResult();
                    ActivityObserverRegistry.getInstance().removeObserver(activity, this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Data 1 means paid; any other data with code 200 reports not paid. A null reply, a non-200
     * code or a request failure retries at once with no delay. After the fifth failure not paid is
     * reported to PayResultManager.
     */
    private void queryPayResult() {
        if (retryCount >= 5) {
            PayResultManager.getInstance().onPayResult(false);
            return;
        }

        OrderApi.queryOrder(orderNo, new ResultCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean result) {
                if (result != null && result.getReturn_code() == 200) {
                    if (result.getData() == PayResultBean.PAY_SUCCESS) {
                        PayResultManager.getInstance().onPayResult(true);
                    } else {
                        PayResultManager.getInstance().onPayResult(false);
                    }
                } else if (result == null) {
                    retryCount++;
                    queryPayResult();
                } else {
                    retryCount++;
                    queryPayResult();
                }
            }

            @Override
            public void onFailure(String result) {
                retryCount++;
                queryPayResult();
            }
        });
    }

    /**
     * Each call replaces the order number, listener and WebView, and restarts the retry count.
     */
    void startPay(final Activity activity, String url, final String referer, String orderNo) {
        this.orderNo = orderNo;
        retryCount = 0;

        payReturnListener = new PayReturnListener();

        webView = new WebView(activity);

        Logger.log("WXPAY", "startPay", url, referer, orderNo);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); //设置WebView属性,运行执行js脚本
        ws.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {//覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("WXPAY", url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        PayResultManager.getInstance().onPayResult(false);
                        return true;
                    }
                    // The observer is registered only after the payment app is launched, so the
                    // result query runs only after that.
                    ActivityObserverRegistry.getInstance().addObserver(activity, payReturnListener);
                } else {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);

                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

        });

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);

        // The first page load carries the same Referer header as later navigations.
        webView.loadUrl(url, extraHeaders);
    }

    void configure(boolean unityGame, boolean debugModel, String metaRegion) {
        Logger.log("PayManager configure", unityGame, debugModel, metaRegion);
        this.unityGame = unityGame;
        this.debugModel = debugModel;
        this.metaRegion = metaRegion;
    }

    /**
     * Drops what an earlier web payment left: its return observer and its WebView.
     */
    void prepare(Activity activity) {
        if (payReturnListener != null) {
            ActivityObserverRegistry.getInstance().removeObserver(activity, payReturnListener);
            payReturnListener = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Inside the platform app: an order whose payment is startPay.
     */
    void pay(Activity activity, String productName, String productDescription, int price, int count, PayCallback callback) {
        Logger.log("PayManager pay", activity, productName, productDescription, price, count, callback);
        new PayResultManager.Order(activity, productName, productDescription, price, count, callback, true).start();
    }

    private static class PayManagerHolder {
        private static PayManager instance = new PayManager();
    }
}
