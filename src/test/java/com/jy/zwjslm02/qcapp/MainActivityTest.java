/*
 * Checks the game's main activity under Robolectric: its window and WebView setup, the JavaScript
 * bridge named H5And that the game page calls, link routing, the double back press that exits, and
 * the lifecycle calls it passes on. launch builds the launcher activity that the manifest names,
 * and exitStatus turns a System.exit into a status the test can read; both are public because
 * FNPrivacyWebActivityTest uses them too. Assertions read what the SDK classes wrote to the log
 * through logs and lastLog, and read toasts through ShadowToast.
 */
package com.jy.zwjslm02.qcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fensatec.libprivacy.FNPrivacyWebActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as Android does: the launcher activity that the manifest names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        // Robolectric's application, whose package manager knows the manifest's launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher activity, and then the next line throws
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // setup runs create, start and resume, so whatever the activity starts on create is
            // already queued when this returns; the unchecked cast fails only where the caller
            // uses the result as the wrong T.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            // A launcher class missing from the classpath fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Runs code that ends in System.exit and answers the exit status, or null, with the test JVM kept alive. */
    public static Integer exitStatus(Runnable code) {
        // A one-element array lets the anonymous SecurityManager write the status back; it stays
        // null when the code never calls System.exit.
        final Integer[] status = {null};
        // Needs a JVM that still lets a SecurityManager be installed; newer JDKs refuse
        // System.setSecurityManager unless that is enabled at startup.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here stops the exit before the JVM halts; the exception then unwinds
                // out of the code under test.
                throw new SecurityException("exit " + code);
            }

            // Allows every other check, so only exits are stopped.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Even if the code under test catches the SecurityException itself, the status is
            // still recorded, because checkExit stored it before throwing.
            code.run();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            // Removed in finally so later tests run without it even when the code throws something
            // else.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /**
     * Messages for one tag in the order they were logged; Robolectric clears the log between
     * tests.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastLog(String tag) {
        List<String> messages = logs(tag);
        // Throws IndexOutOfBoundsException when nothing was logged under the tag.
        return messages.get(messages.size() - 1);
    }

    private static MainActivity.JsInteration bridge() {
        MainActivity main = MainActivityTest.<MainActivity>launch().get();
        // Each call launches a fresh MainActivity; the bridge is the object that the activity
        // registered on its WebView under the name H5And.
        return (MainActivity.JsInteration) shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("H5And");
    }

    @Test
    public void start() {
        MainActivity main = MainActivityTest.<MainActivity>launch().get();
        WebView web = main.findViewById(R.id.webview);

        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertFalse(main.getSupportActionBar().isShowing());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // Before any page loads, child 0 of the game view is expected to be an ImageView;
        // FNPrivacyWebActivityTest expects no children after sign-in.
        assertTrue(web.getChildAt(0) instanceof ImageView);
        assertTrue(shadowOf(web).getJavascriptInterface("H5And") instanceof MainActivity.JsInteration);

        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(FNPrivacyWebActivity.class.getName(), opened.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(FNPrivacyWebActivity.class, opened).setup().get();
        assertFalse(privacy.isFinishing());
        WebView policy = privacy.findViewById(privacy.getResources().getIdentifier("fn_privacy_webview", "id", privacy.getPackageName()));
        assertEquals("file:///android_asset/fn_privacy.html", shadowOf(policy).getLastLoadedUrl());
        // Nothing is loaded into the game view until the privacy screen is passed.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gameLinksLoadThroughTheInterceptorIntoTheGameViewAndOthersOutside() {
        MainActivity main = MainActivityTest.<MainActivity>launch().get();
        WebView web = main.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Drops the privacy screen's intent from the queue of started activities, so the next one
        // read is the intent opened by the outside link.
        shadowOf(main.getApplication()).clearNextStartedActivities();

        // An https link under the game address is expected to be taken over and loaded into the
        // game view itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h5-static.example/game/shop.html"));
        assertEquals("https://h5-static.example/game/shop.html", shadowOf(web).getLastLoadedUrl());
        // WebViewCacheInterceptorInst.interceptRequest answers null, so the WebView fetches the
        // image itself.
        assertNull(client.shouldInterceptRequest(web, "https://h5-static.example/game/a.png"));
        // The http form of the address is not a game link: it is expected to leave the game view
        // as it was and open outside through a started intent that carries the URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h5-static.example/game/"));
        assertEquals("https://h5-static.example/game/shop.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://h5-static.example/game/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void h5PayAsksForTheAmountInFenAndShowsTheUnpaidAnswer() {
        // money 6 is expected to reach the order as Amount 600, in fen (6 × 100); FNSdk.Pay always
        // answers onFailed, so the toast shows the failure text.
        bridge().h5Pay("{\"productId\":\"d60\",\"productName\":\"60钻石\",\"productDesc\":\"钻石礼包\",\"ext\":\"order-7\",\"money\":6}");

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The log line holds FNOrderResult.toString of the failed order, whose fields come from
        // productId, money and ext.
        assertTrue(lastLog("MainActivity").contains("GoodsId=d60, Amount=600, CallbackInfo=order-7"));
    }

    @Test
    public void h5LogeventReachesTheSdk() {
        bridge().h5Logevent("12");

        // The string "12" is expected to reach onLogEvent as the int 12.
        assertEquals("onLogEvent 12", lastLog("FNSdk"));
    }

    @Test
    public void h5NotifyReportsByDataType() {
        MainActivity.JsInteration bridge = bridge();
        // The shared role fields, left without the opening brace so that each h5Notify call can
        // put its own dataType first.
        String role = "\"serverID\":7,\"roleID\":\"r1\",\"roleLevel\":3,\"roleName\":\"阿青\",\"IsGs\":true,"
                + "\"userId\":\"u9\",\"avatar\":\"a.png\",\"openZoneTime\":1700000000000}";
        // FNRoleinfo.toString of the role built from those fields, with serverID, roleID and the
        // others mapped to its own field names.
        String reported = "FNRoleinfo{ServerId=7, RoleId=r1, RoleLevel=3, RoleName=阿青, IsGs=true, UserId=u9, "
                + "Avatar=a.png, OpenZoneTime=1700000000000}";

        bridge.h5Notify("{\"dataType\":2," + role);
        assertEquals("onCreateRole " + reported, lastLog("FNSdk"));
        bridge.h5Notify("{\"dataType\":3," + role);
        assertEquals("onLogin " + reported, lastLog("FNSdk"));
        bridge.h5Notify("{\"dataType\":4," + role);
        // dataType 4 reports only the role level, and 6 only the end of the guide.
        assertEquals("onLevelUp 3", lastLog("FNSdk"));
        bridge.h5Notify("{\"dataType\":6," + role);
        assertEquals("onFinishGuide", lastLog("FNSdk"));
        // dataType 5 is expected to report nothing, so the number of FNSdk log lines must stay the
        // same.
        int reports = logs("FNSdk").size();
        bridge.h5Notify("{\"dataType\":5," + role);
        assertEquals(reports, logs("FNSdk").size());
    }

    @Test
    public void backAnswersItsString() {
        assertEquals("我是java里的方法返回值", bridge().back());
    }

    @Test
    public void backKeyTwiceWithinTwoSecondsExits() {
        final MainActivity main = MainActivityTest.<MainActivity>launch().get();
        final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is expected to be consumed with a toast and no finish; a second press
        // within two seconds ends the process with status 0 and finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(Integer.valueOf(0), exitStatus(new Runnable() {
            public void run() {
                main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            }
        }));
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ActivityController<MainActivity> controller = launch();
        // Each step drives one lifecycle callback that MainActivity passes on to
        // FNLifecycleBroadcast; the expected log below lists them in call order.
        controller.newIntent(new Intent("game.OPEN"));
        controller.pause().stop().restart();
        // RESULT_OK is -1 and the data is null, so the log line reads 1 -1 null.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(2, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Of these steps only the destroy is expected to log; pause, stop and the first start add
        // no line, and restart adds one.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList(
                "onLifecycleActivityNewIntent Intent { act=game.OPEN }",
                "onLifecycleActivityRestart",
                "onLifecycleActivityResult 1 -1 null",
                "onRequestPermissionsResult 2 [android.permission.CAMERA] [0]",
                "onLifecycleLaunchActivityDestroy"), logs("FNLifecycleBroadcast"));
    }
}
