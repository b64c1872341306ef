/*
 * Shows a privacy-policy page in a WebView with agree and refuse buttons, and skips the page when
 * consent is already known. Agreeing records consent in FNContext, FNMissions and a local file,
 * tells FNLifecycleBroadcast and the one-shot FNSdk.privacyCallBackHandler, then closes the page
 * and starts login. Refusing sends the same two notices with false and ends the process. The
 * static instance lets toGame() close a page that is still showing once consent becomes known
 * elsewhere, and finish() clears it so later calls do nothing.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class FNPrivacyWebActivity extends Activity {
    /**
     * Static because the static toGame() also logs with it.
     */
    private static String Tag = "FNPrivacyWebActivity";
    /**
     * Set in onCreate and cleared in finish(), so toGame() sees null once the page has closed.
     */
    static FNPrivacyWebActivity instance;
    private WebView mWebView;
    private ImageView bg;

    public void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, "FNPrivacyWebActivity onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        // Layout and view ids are looked up by name through ResourceUtil, so the host resources
        // must contain exactly these names.
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_privacy"));
        setScreenOrientation();
        // Consent already known: onYes(false) does not record anything again or fire callbacks; it
        // only closes the page and fires login, so none of the views below are set up on this
        // path.
        if (isReadPrivacy()) {
            Log.d(Tag, "onCreate is read privacy");
            onYes(false);
            return;
        }
        bg = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_bg"));
        setImageBitmap(this, "fn_privacy_bg.jpg", bg);
        mWebView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_webview"));
        final ImageView back = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_back"));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to the previous page, and onPageStarted shows the button again if that
                // page is not the policy URL.
                mWebView.goBack();
                back.setVisibility(View.INVISIBLE);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
           
            // Every link is loaded in this same WebView, so the user stays on the page and can
            // come back with the back button.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Log.d(Tag, "onPageStarted:" + url);
                // Exact string match against the FN_PRIVACY_URL meta-data; any other URL, even one
                // differing only by a trailing slash, counts as away from the policy and shows the
                // back button.
                if (!url.equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.loadUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
        // Stores the WebView's user-agent string in FNContext.UserAgent for use outside this
        // class.
        FNContext.UserAgent = mWebView.getSettings().getUserAgentString();
        // The background and the text of each button both take the click, so a tap on either part
        // gives the same result.
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_bg"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onNo();
                    }
                });
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_text"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onNo();
                    }
                });
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_bg"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onYes(true);
                    }
                });
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_text"))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onYes(true);
                    }
                });
    }

    private void setScreenOrientation() {
        // A value of "LANDSCAPE" gives landscape; any other non-empty value gives portrait; an
        // empty or missing value leaves the orientation as declared.
        String orientation = FNUtils.getApplicationMetaData("FN_ORIENTATION");
        if (!TextUtils.isEmpty(orientation)) {
            setRequestedOrientation(orientation.equals("LANDSCAPE") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    
    /**
     * If the asset cannot be opened, the stream stays null, no bitmap comes out, and the image
     * view keeps whatever the layout gave it.
     */
    private void setImageBitmap(Context context, String srcName, ImageView imageView) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(srcName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Refusal is reported first, then this activity and every one below it in the task are
     * finished, and the process ends.
     */
    public void onNo() {
        handlerPrivacyCallBack(false);
        finish();
        finishAffinity();
        System.exit(0);
    }

    /**
     * isCallBack is true only for a tap on agree; it writes the consent flag and the local file
     * before the callbacks run, so the listeners see consent as already stored.
     */
    public void onYes(boolean isCallBack) {
        Log.d(Tag, "onYes");
        if (isCallBack) {
            FNUtils.getAuthorizationParam();
            FNMissions.addReadPrivacyMission();
            FNContext.isReadPrivacy = true;
            FNUtils.saveFileToLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "true", FNContext.getInstance().getApplicationContext());
            handlerPrivacyCallBack(true);
        }
        finish();
        FNSdk.fireLogin();
    }

    public void onBack() {
        // Back moves within the WebView history only while off the policy page; on the policy page
        // it does nothing, so the page can only be left by agreeing or refusing.
        if (!mWebView.getUrl().equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
            mWebView.goBack();
        }
    }

    /**
     * Both must hold: the account request has finished and consent is flagged in FNContext.
     */
    public static boolean isReadPrivacy() {
        return FNMissions.isAccountRequestFinished && FNContext.isReadPrivacy;
    }

    /**
     * Meant to be called from outside once consent may have become known; it closes the page
     * through onYes(false) only when one is showing and consent holds.
     */
    public static void toGame() {
        Log.d(Tag, "toGame");
        if(instance==null){
            Log.d(Tag, "instance is null");
        }
        if (instance != null && isReadPrivacy()) {
            instance.onYes(false);
        }
    }

    /**
     * The broadcast fires on every call, but the FNSdk handler is cleared after use, so it gets
     * only the first agree or refuse.
     */
    private void handlerPrivacyCallBack(Boolean flag) {
        FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(flag);
        if (FNSdk.privacyCallBackHandler != null) {
            if (flag) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }
            FNSdk.privacyCallBackHandler = null;
        }
    }
    /**
     * Clears instance before closing so toGame() cannot act on a page that is finishing;
     * overridePendingTransition(0, 0) turns off the close animation.
     */
    public void finish() {
        instance = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * super is not called, so the back key never closes this page by itself.
     */
    public void onBackPressed() {
        Log.d(Tag, "onBackPressed");
        onBack();
    }

    public void onResume() {
        super.onResume();
        Log.d(Tag, "onResume");
    }
}
