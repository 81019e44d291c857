/*
 * Shows a web page in a WebView, with a title bar and a back button. start packs the URL and title
 * into intent extras and falls back to a fixed agreement page when the URL is empty. initViews
 * reads the extras back, applies the same fallback, configures the WebView and loads the page.
 * Links clicked inside the page go through a WebViewClient, and back presses walk WebView history
 * before closing the activity.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meta.android.mpg.common.res.ResourceUtil;
import com.meta.android.mpg.common.util.Logger;

public class MpgWebActivity extends Activity {

    private static final String TAG = MpgWebActivity.class.getSimpleName();

    private WebView webView;
    private TextView titleText;

    /**
     * initViews always replaces this with the intent extra or the fallback page.
     */
    private String url = "";
    private String title;
    private ImageButton backButton;

    /**
     * A null context does nothing. A null title is still put into the intent and later leaves the
     * title view unchanged.
     */
    public static void start(Context context, String url, String title) {
        if (context != null) {
            if (TextUtils.isEmpty(url)) {
                url = "http://agreements.example/app/userAgreement/certification.html";
            }
            Intent intent = new Intent(context, MpgWebActivity.class);
            intent.putExtra("extra_string_url", url);
            intent.putExtra("extra_string_title", title);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * startsWith is case-sensitive, so an upper-case scheme such as "HTTP:" does not match here.
     */
    private boolean isSupportedUrl(String url) {
        return !TextUtils.isEmpty(url) && (
            url.startsWith("ftp://") ||
                url.startsWith("http://") ||
                url.startsWith("https://")
        );
    }

    /**
     * Unlike isSupportedUrl, this parses the scheme and compares it ignoring case, so "FILE:" also
     * counts as local.
     */
    private boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme);
    }

    private void initViews() {
        // The fallback repeats the one in start, so an intent without this extra still shows a
        // page.
        url = getIntent().getStringExtra("extra_string_url");
        if (TextUtils.isEmpty(url)) {
            url = "http://agreements.example/app/userAgreement/certification.html";
        }
        title = getIntent().getStringExtra("extra_string_title");

        backButton = (ImageButton) findViewById(ResourceUtil.getIdByName(this, "ibBack"));
        titleText = (TextView) findViewById(ResourceUtil.getIdByName(this, "tvTitle"));
        webView = (WebView) findViewById(ResourceUtil.getIdByName(this, "wvWebView"));
        // An empty or missing title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        WebSettings ws = webView.getSettings();
        // JavaScript and DOM storage are turned on for every page loaded here. Wide viewport
        // together with overview mode fits the page to the screen width.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSupportedUrl(url)) {
                    Logger.log(TAG, "wvWebView loadUrl");
                    if (view != null) {
                        view.loadUrl(url);
                    }
                } else if (isLocalUrl(url)) {
                    Logger.log(TAG, "local url not loaded from page");
                    return true;
                } else {
                    Logger.log(TAG,"url not Http");
                    return false;
                }
                return true;
            }
        });
        webView.loadUrl(url);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView first; back closes the activity only
        // when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "mpg_act_web"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's resources when the activity is destroyed.
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwarded so the WebView pauses and resumes together with the activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
