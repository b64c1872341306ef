/*
 * Hosts an H5 game in a full-screen portrait WebView. A cover image sits over the view until FNSdk
 * login succeeds; then the game URL, with the user's login fields added as query parameters, loads
 * through the cache interceptor. Navigation goes through loadLink, which keeps same-origin links
 * in the view and sends the rest to other apps. Page script reaches the SDK through the "H5And"
 * bridge (JsInteration) for payment, event logging and role reports, which arrive as JSON and are
 * read into PayInfo or ReportInfo. Lifecycle callbacks are passed on to FNLifecycleBroadcast.
 */
package com.jy.zwjslm02.qcapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.util.ToastUtil;
import com.google.gson.Gson;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends AppCompatActivity {
    private static String TAG = "MainActivity";
    private WebView mWebView;
    private ImageView bg;
    /**
     * Time of the last back press in milliseconds; 0 means the first press always shows the
     * prompt.
     */
    private long exitTime = 0;
    /**
     * Base game URL; its scheme and authority also decide in loadLink which links stay inside the
     * view.
     */
    private String myUrl = "https://h5-static.example/game/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webview);
        // A 1024 by 1024 cover, stretched with FIT_XY, added as a child of the WebView; it stays
        // there until login succeeds.
        bg = new ImageView(this);
        bg.setLayoutParams(new WindowManager.LayoutParams(1024, 1024));
        bg.setImageResource(R.drawable.bg);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        mWebView.addView(bg);
        initSettings();
        // Every navigation goes through loadLink, and every resource request goes to the cache
        // interceptor; a null response from it lets the WebView fetch the resource as usual.
        mWebView.setWebViewClient(

                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        loadLink(webResourceRequest.getUrl().toString());
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        loadLink(url);
                        return true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                    }
                });

        // Page script reaches the @JavascriptInterface methods of JsInteration as window.H5And;
        // these run on a WebView thread, not the UI thread.
        mWebView.addJavascriptInterface(new JsInteration(), "H5And");

        // Login starts at once; the game loads only on success, and on cancel or failure the cover
        // stays and nothing retries.
        FNSdk.Login(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo fnLoginUserinfo) {
                ToastUtil.toast("登录成功");
                // The cover is removed and its bitmap dropped before the game loads.
                mWebView.removeView(bg);
                bg.setImageBitmap(null);
                bg.destroyDrawingCache();
                // Only nick and avatar are URI-encoded; Uid, token and device id go in as they
                // are. v is the current time, so every load has a distinct URL. For Uid 42 and
                // nick "A B" the query starts "?Uid=42&nick=A%20B".
                String urlParams = String.format("?Uid=%s&nick=%s&avatar=%s&token=%s&deviceid=%s&v=%s", fnLoginUserinfo.Uid, Uri.encode(fnLoginUserinfo.Nick), Uri.encode(fnLoginUserinfo.Avatar), fnLoginUserinfo.Token, fnLoginUserinfo.DeviceId, System.currentTimeMillis());
                Log.d(TAG, "onLogin FNLoginNotifier:" + fnLoginUserinfo.toString());
                String url = myUrl + urlParams;
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
            }

            @Override
            public void onCancel() {
                ToastUtil.toast("取消登录");
                Log.d(TAG, "onLogin FNLoginNotifier:onCancel");
            }

            @Override
            public void onFailed(String s, String s1) {
                ToastUtil.toast("登录失败");
                Log.d(TAG, "onLogin FNLoginNotifier:onFailed");
            }
        });
    }

    /** Links of the game's own origin load in the game view, with its bridge; others open outside it. */
    private void loadLink(String url) {
        Uri link = Uri.parse(url), game = Uri.parse(myUrl);
        // Scheme and authority must both match, and the authority includes host and port; a link
        // on the game host with a different path stays inside, while the same host on another port
        // opens outside.
        if (game.getScheme().equals(link.getScheme()) && game.getAuthority().equals(link.getAuthority())) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        } else {
            try {
                // Opened with ACTION_VIEW; if no app can handle it, the link is only logged and
                // dropped.
                startActivity(new Intent(Intent.ACTION_VIEW, link));
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "no app opens " + url);
            }
        }
    }

    public void onCheckUpdate(View v) {

    }

    private void initSettings() {
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);              //支持js
        settings.setDomStorageEnabled(true);              //启用DOM存储
        settings.setAllowFileAccess(true);                //设置可以访问文件
        settings.setUseWideViewPort(true);                //支持viewport
        settings.setLoadWithOverviewMode(true);           // 缩放至屏幕的大小
        settings.setSupportZoom(true);                    //设置可以支持缩放
        settings.setBuiltInZoomControls(false);
        //3.h5 缩放按钮
        settings.setDisplayZoomControls(false);
        //4.UTF-8编码
        settings.setDefaultTextEncodingName("UTF-8");
        //5.允许file协议下的JS访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs get file access and access from any origin; the version check is there
            // because these setters first exist in API 16.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance();
        }

        //7.允许加载http与https混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onLifecycleActivityRestart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
    }

    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onLifecycleActivityRestart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityRestart();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();
    }

    /**
     * Results are passed on after super, so SDK parts can receive the results of requests they
     * started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, a press at 10000 ms shows the prompt and sets exitTime; a second press at
        // 11500 ms (1500 ≤ 2000) exits; a press at 12500 ms instead would prompt again. The key is
        // consumed in both cases, so back never moves the WebView history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.toast("再按一次退出游戏");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsInteration {
        @JavascriptInterface
        public String back() {
            return "我是java里的方法返回值";
        }

        /**
         * 调用支付
         */
        @JavascriptInterface
        public void h5Pay(String payJson) {
            Gson gson = new Gson();
            // Gson fills PayInfo by field name, so JSON keys must match those names; missing keys
            // leave null or 0.
            PayInfo payInfo = gson.fromJson(payJson, PayInfo.class);
            String goodsId = payInfo.getProductId();
            String goodsName = payInfo.getProductName();
            String goodsDesc = payInfo.getProductDesc();
            String callbackInfo = payInfo.getExt();
            // The order amount is money times 100, so a page value of 6 becomes 600.
            int payCount = payInfo.getMoney() * 100;
            String desc = "钻石";

            // The sixth argument is always empty and the last is a fixed label; the rest come from
            // the page JSON.
            FNOrderInfo orderInfo = new FNOrderInfo(goodsId, payCount, callbackInfo, goodsName, goodsDesc, "", desc);
            // The outcome is only shown as a toast and logged; nothing is sent back to the page.
            FNSdk.Pay(orderInfo, new FnPaymentNotifier() {
                @Override
                public void onSuccess(FNOrderResult fnOrderResult) {
                    ToastUtil.toast("支付成功");
                    Log.d(TAG, "FnPaymentNotifier:" + fnOrderResult.toString());
                }

                @Override
                public void onCancel() {
                    ToastUtil.toast("支付取消");
                    Log.d(TAG, "FnPaymentNotifier:");
                }

                @Override
                public void onFailed(FNOrderResult fnOrderResult, String s) {
                    ToastUtil.toast("支付失败");
                    Log.d(TAG, "FnPaymentNotifier:" + fnOrderResult.toString() + ",msg:" + s);
                }
            });
        }

        @JavascriptInterface
        public void h5Logevent(String eventCode) {
            // eventCode must be a decimal integer string; any other text makes parseInt throw a
            // NumberFormatException.
            int eventCodeI = Integer.parseInt(eventCode);
            FNSdk.onLogEvent(eventCodeI);
        }

        @JavascriptInterface
        public void h5Notify(String roleInfo) {
            Gson gson = new Gson();
            ReportInfo reportInfo = gson.fromJson(roleInfo, ReportInfo.class);
            int dataType = reportInfo.getDataType();
            int serverID = reportInfo.getServerID();
            int roleLv = reportInfo.getRoleLevel();
            String roleID = reportInfo.getRoleID();
            String roleName = reportInfo.getRoleName();
            String userId = reportInfo.getUserId();
            String avatar = reportInfo.getAvatar();
            long openZoneTime = reportInfo.getOpenZoneTime();
            boolean isGs = reportInfo.getIsGs();

            // 2 reports role creation and 3 role login, both with the full FNRoleinfo; 4 passes
            // only the level; 6 marks the guide as finished; any other value is ignored.
            if (dataType == 2) {
                FNSdk.onCreateRole(new FNRoleinfo(serverID, roleID, roleLv, roleName, isGs, userId, avatar, openZoneTime));
            } else if (dataType == 3) {
                FNSdk.onLogin(new FNRoleinfo(serverID, roleID, roleLv, roleName, isGs, userId, avatar, openZoneTime));
            } else if (dataType == 6) {
                FNSdk.onFinishGuide();
            } else if (dataType == 4) {
                FNSdk.onLevelUp(roleLv);
            }
        }
    }

}
