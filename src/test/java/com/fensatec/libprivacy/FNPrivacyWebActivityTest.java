/*
 * Drives the privacy consent screen that launching the game opens, through Robolectric, and checks
 * what each choice leads to. Before each test, startApp installs a privacy callback that records
 * every answer in answers, then launches the app, which queues the privacy screen's intent.
 * privacyScreen builds the activity from that queued intent, and view looks up its widgets by
 * resource name. The tests read the game WebView's last loaded URL through gameUrl to see whether
 * sign-in went on, and how.
 */
package com.fensatec.libprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.jy.zwjslm02.qcapp.MainActivity;
import com.jy.zwjslm02.qcapp.MainActivityTest;
import com.jy.zwjslm02.qcapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FNPrivacyWebActivityTest {
    /**
     * The page the privacy WebView is expected to hold at first; loading it again and sending its
     * page start must leave the back button hidden.
     */
    private static final String POLICY = "file:///android_asset/fn_privacy.html";
    /**
     * Every string given to the privacy callback, in order; JUnit makes a new test instance per
     * test, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();
    private MainActivity main;

    @Before
    public void startApp() {
        // Set before the launch so it is in place when the privacy screen answers; onSuccess and
        // onFail both feed the same list, so tests tell agree from refuse only by the string.
        FNSdk.privacyCallBackHandler = new FNSdk.PrivacyCallBack() {
            public void onSuccess(String msg) {
                answers.add(msg);
            }

            public void onFail(String msg) {
                answers.add(msg);
            }
        };
        // The launch is what opens the privacy screen; the tests take that started intent
        // afterwards instead of starting the screen themselves.
        main = MainActivityTest.<MainActivity>launch().get();
    }

    private FNPrivacyWebActivity privacyScreen() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each launch needs
        // its own call; the second launch in nextStartWithConsentSavedSignsInAtOnce reads a new
        // one.
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FNPrivacyWebActivity.class, opened).setup().get();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private Uri gameUrl() {
        // Null while the game view has loaded nothing, which refusingCallsBackAndExits relies on.
        String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        return url == null ? null : Uri.parse(url);
    }

    @Test
    public void agreeingCallsBackAndSignsIn() {
        // Set before the screen opens so the device id read after consent is a known value that
        // the URL can be checked against.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FNPrivacyWebActivity privacy = privacyScreen();
        view(privacy, "fn_privacy_btn_yes_text").performClick();

        assertTrue(privacy.isFinishing());
        assertEquals(Collections.singletonList("agree"), answers);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Sign-in is expected to leave the game view with no children, whereas
        // MainActivityTest.start expects an ImageView as child 0 before it.
        assertEquals(0, ((WebView) main.findViewById(R.id.webview)).getChildCount());
        Uri url = gameUrl();
        assertEquals("https://h5-static.example/game/", url.buildUpon().clearQuery().toString());
        assertEquals("device-1", url.getQueryParameter("deviceid"));
        // The nick is built from the uid: a uid beginning 3f2a9c1d gives the nick 游客3f2a9c.
        assertEquals("游客" + url.getQueryParameter("Uid").substring(0, 6), url.getQueryParameter("nick"));
        assertFalse(url.getQueryParameter("token").isEmpty());
        assertFalse(url.getQueryParameter("v").isEmpty());
    }

    @Test
    public void nextStartWithConsentSavedSignsInAtOnce() {
        view(privacyScreen(), "fn_privacy_btn_yes_bg").performClick();
        Uri first = gameUrl();

        // Runs the application's onCreate again, as a new process start would, so FNContext reads
        // the saved consent flag from its file and reads the device id before the second launch.
        FNContext.getInstance().onCreate();
        main = MainActivityTest.<MainActivity>launch().get();
        FNPrivacyWebActivity privacy = privacyScreen();

        assertTrue(privacy.isFinishing());
        Uri next = gameUrl();
        // Same Uid because FNSdk.requestAccount keeps the guest uid in the fn_guest_uid file
        // across starts, but a new random token for each sign-in.
        assertEquals(first.getQueryParameter("Uid"), next.getQueryParameter("Uid"));
        assertNotEquals(first.getQueryParameter("token"), next.getQueryParameter("token"));
        // Still one answer: with consent saved, the second screen is expected to finish without
        // calling the privacy callback again.
        assertEquals(Collections.singletonList("agree"), answers);
    }

    @Test
    public void refusingCallsBackAndExits() {
        final FNPrivacyWebActivity privacy = privacyScreen();

        // Refusing is expected to end the process with status 0; exitStatus stops the System.exit
        // so the JVM lives on for the checks below.
        assertEquals(Integer.valueOf(0), MainActivityTest.exitStatus(new Runnable() {
            public void run() {
                view(privacy, "fn_privacy_btn_no_bg").performClick();
            }
        }));
        assertTrue(privacy.isFinishing());
        assertEquals(Collections.singletonList("refuse"), answers);
        // No game page is loaded after a refusal.
        assertNull(gameUrl());
    }

    @Test
    public void policyLinkShowsBackAndBackReturns() {
        FNPrivacyWebActivity privacy = privacyScreen();
        WebView web = (WebView) view(privacy, "fn_privacy_webview");
        View back = view(privacy, "fn_privacy_btn_back");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String terms = "file:///android_asset/fn_terms.html";
        // Forced true so that the back handling finds history to go back to.
        shadowOf(web).setCanGoBack(true);

        // A link inside the privacy page is expected to be taken over by the screen's client, and
        // its page start to show the back button.
        assertTrue(client.shouldOverrideUrlLoading(web, terms));
        client.onPageStarted(web, terms, null);
        assertEquals(View.VISIBLE, back.getVisibility());
        // While the back button shows, system back is expected to go back in the WebView and not
        // leave the screen; the on-screen back button then does the same and hides itself.
        privacy.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        back.performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // On the policy page itself, system back is expected neither to call goBack nor to finish
        // the screen.
        web.loadUrl(POLICY);
        client.onPageStarted(web, POLICY, null);
        privacy.onBackPressed();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(privacy.isFinishing());
    }
}
