/*
 * Shows the customer-feedback web page in a WebView and ties it to the app. A JavaScript bridge
 * named toApp hands the page app details and takes its actions, and a script injected on each page
 * callback rewrites the page's contact section. The useWeChatKf preference picks which script is
 * injected and whether the bridge's actions schedule a signed request on the handler one second
 * later. Link clicks stay in the WebView only on the feedback host. onDestroy drops pending
 * handler messages and tears the WebView down, and onPause/onResume pause and resume its timers.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.AppPrefs;
import unnamed.DeviceUtils;
import unnamed.HttpUtils;
import unnamed.ResponseCallback;
import unnamed.SignUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.WindowUtils;

public class CustomerServiceActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public String currentUrl = "";
    public String tag = "CustomerServiceActivity";
    public boolean useWeChatKf;
    public RelativeLayout titleLeftLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        adjustStatusBar(false);

        initWebView();
        initTitleAndBack();

        // Read after initWebView has started loading. The page callbacks that read it through
        // buildInjectScript run on this thread only after onCreate returns, so they see this
        // value.
        useWeChatKf = AppPrefs.isUseWeChatKf(this);
    }

    /**
     * Wires the title back area to onClick, which finishes the screen for the title_left_btn id.
     */
    public final void initTitleAndBack() {
        ((TextView) findViewById(R.id.tv_title_center)).setText(this.getResources().getString(R.string.setting_cs_and_fb));
        RelativeLayout titleLeftBtn = findViewById(R.id.title_left_btn);
        titleLeftBtn.setVisibility(View.VISIBLE);
        titleLeftBtn.setOnClickListener(this);
        titleLeftLayout = findViewById(R.id.title_left_btn);
        titleLeftLayout.setOnClickListener(this);
        titleLeftBtn.setVisibility(View.VISIBLE);
    }

    public final void initWebView() {
        webView = findViewById(R.id.webview);

        // Registered before the first loadUrl, so the page can call toApp from its first load on.
        webView.addJavascriptInterface(new FeedbackJsBridge(), "toApp");

        // 启用JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 添加以下行以支持移动端自适应
        webSettings.setUseWideViewPort(true);

        // Caching is off and the URL carries the current time as its v parameter, so each opening
        // fetches the page afresh. currentUrl also fixes the host that shouldOverrideUrlLoading
        // keeps in the WebView.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        currentUrl = "https://static.vendor.example/feedback/browser/customer_feedback.html?v=" + System.currentTimeMillis();
        // 加载指定的URL
        webView.loadUrl(currentUrl);

        // 设置WebViewClient，用来拦截页面加载过程
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the feedback site opens here, where toApp is reachable; other links open
                // outside the app.
                Uri uri = Uri.parse(url);
                // An https link on the same host as currentUrl loads here (false). An http link to
                // that host, or a link to any other host, is handed to the system with
                // ACTION_VIEW. If no app takes it, the click is dropped and true is still
                // returned.
                if ("https".equals(uri.getScheme()) && Uri.parse(currentUrl).getHost().equals(uri.getHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The script is injected after page load and again on each progress and title
                // change, so the page may run it many times. The unbind before click in the script
                // keeps a single click handler on .card.
                webView.loadUrl("javascript:" + buildInjectScript());
            }
        });

        // 设置WebChromeClient，处理与Chrome相关的功能
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // 在加载过程中动态注入JavaScript
                webView.loadUrl("javascript:" + buildInjectScript());
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // 在加载过程中动态注入JavaScript
                webView.loadUrl("javascript:" + buildInjectScript());
            }
        });
    }

    /**
     * Applies the window flags and status-bar icon mode, then sets the title background's height
     * to the status-bar height.
     */
    public void adjustStatusBar(boolean isDark) {
        WindowUtils.applyWindowFlags(this);
        StatusBarUtils.setDarkMode(this, isDark);

        RelativeLayout titleLayout = findViewById(R.id.rl_title_bg);
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    /**
     * These methods are called by the page's JavaScript through the toApp name, on a WebView
     * thread rather than the main thread.
     */
    public class FeedbackJsBridge {

        /**
         * in html/js: toApp.getFeedBacParam()
         *
         * @return json string
         */
        @JavascriptInterface
        public String getFeedBacParam() {
            String recentlyUrl = getIntent().getStringExtra("recentlyurl");

            JSONObject json = new JSONObject();
            try {
                json.put("browseruserid", AdUtils.getDeviceId(CustomerServiceActivity.this));
                json.put("userid", AppPrefs.getUserCode(CustomerServiceActivity.this));
                json.put("currentversion", AdUtils.getVersionName(CustomerServiceActivity.this));
                json.put("packagename", getPackageName());
                // If the launching intent has no recentlyurl extra, JSONObject.put with null
                // leaves that key out of the returned JSON.
                json.put("recentlyurl", recentlyUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * in html/js: toApp.goWxKf()
         */
        @JavascriptInterface
        public void goWxKf() {
            // Nothing is sent without the WeChat package. When the SDK support level checked next
            // is too low, the call does nothing at all.
            if (!isAppInstalled(CustomerServiceActivity.this, "com.tencent.mm")) {
                Toast.makeText(CustomerServiceActivity.this, "未安装微信，无法添加客服微信", Toast.LENGTH_LONG).show();
                return;
            }

            if (PrivateSpaceApplication.wxApi.getWXAppSupportAPI() >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                PrivateSpaceApplication.wxApi.sendReq(req);

                // The follow-up request is scheduled only when the WeChat customer-service mode is
                // off.
                if (!useWeChatKf) {
                    // 用于延迟调用
                    handler.sendEmptyMessageDelayed(11111, 1000);
                }
            }
        }

        /**
         * in html/js: toApp.setFeedbackState()
         */
        @JavascriptInterface
        public void setFeedbackState() {
            // Records that feedback was given. setFeedbackContent below stores the page's JSON
            // text as given, without parsing it.
            AppPrefs.setFeedbackState(CustomerServiceActivity.this, true);

            if (!useWeChatKf) {
                // 用于延迟调用
                handler.sendEmptyMessageDelayed(11111, 1000);
            }
        }

        /**
         * in html/js: toApp.setFeedbackContent()
         *
         * @param json
         */
        @JavascriptInterface
        public void setFeedbackContent(String json) {
            AppPrefs.setFeedbackContent(CustomerServiceActivity.this, json);
        }
    }

    /**
     * Both scripts hide .hotQ and #browserurlV2, relabel the .card texts as a WeChat
     * online-service entry and rebind its click to toApp.goWxKf. The script used when useWeChatKf
     * is off also hides #content and the div after .miniProgram. They use the page's jQuery ($)
     * and run inside setTimeout 0, after the current page task.
     */
    public String buildInjectScript() {
        String weChatKfScript = "setTimeout(function(){" +
                // 注入js对页面元素的修改

                "document.querySelector(\".hotQ\").style.display=\"none\";" +
                "document.querySelector(\"#browserurlV2\").style.display=\"none\";" +

                "$(\".miniProgram p\").eq(0).html(\"方式一：点击“联系我”，联系微信在线客服\");" +
                "$(\".card p\").eq(0).html(\"微信在线客服\");" +
                "$(\".card p\").eq(1).html(\"\");" +
                "$(\".card p\").eq(2).html(\"联系我\");" +

                "$(\".card\").unbind(\"click\").click(function(){toApp.goWxKf()});" +
                "},0);";
        String mailScript = "setTimeout(function(){" +
                // 注入js对页面元素的修改
                "$(\"#content\").hide();" +
                "$(\".miniProgram\").next(\"div\").hide();" +
                "document.querySelector(\".hotQ\").style.display=\"none\";" +
                "document.querySelector(\"#browserurlV2\").style.display=\"none\";" +

                "$(\".miniProgram p\").eq(0).html(\"联系方式：点击“联系我”，联系微信在线客服\");" +
                "$(\".card p\").eq(0).html(\"微信在线客服\");" +
                "$(\".card p\").eq(1).html(\"\");" +
                "$(\".card p\").eq(2).html(\"联系我\");" +

                "$(\".card\").unbind(\"click\").click(function(){toApp.goWxKf()});" +
                "},0);";
        return useWeChatKf ? weChatKfScript : mailScript;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Created with the no-argument Handler while the activity is built on the main thread, so the
     * delayed messages are handled there.
     */
    public Handler handler = new Handler() {

        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11111:
                    Map<String, RequestBody> params = new HashMap<>();
                    MediaType mt = MediaType.parse("text/plain");
                    String timespan = "" + System.currentTimeMillis();
                    // The signature covers the same num and timespan values sent as parts, joined
                    // by | with the SIGN_KEY string. With timespan t, the signed text is
                    // 10000000000|t|key, and only the signature is posted, not the key.
                    String sign = SignUtils.sign("10000000000|" + timespan + "|" + getString(R.string.SIGN_KEY));
                    params.put("num", RequestBody.create(mt, "10000000000"));
                    params.put("timespan", RequestBody.create(mt, timespan));
                    params.put("SIGN", RequestBody.create(mt, sign));
                    // The three fields go out as text/plain parts through HttpUtils.post.
                    HttpUtils.post(CustomerServiceActivity.this, "https://api.vendor.example/privatespace/getauthcode", params, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            String msgTxt = "成功：" + result;
                        }

                        @Override
                        public void onFailure(String result) {
                            String msgTxt = "失败：" + result;
                        }
                    });
                    break;
                case 22222:
                    String s = "刷新页面_" + System.currentTimeMillis();
                    webView.reload();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears any message still pending from the bridge, so no request is posted for a
            // destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        // Taken out of the layout first, as WebView.destroy asks.
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    @Override
    public void onPause() {
        // pauseTimers acts on every WebView in the process, so it is paired with resumeTimers in
        // onResume.
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.resumeTimers();
        super.onResume();
    }
}
