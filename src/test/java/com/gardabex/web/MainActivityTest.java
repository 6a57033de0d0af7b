/*
 * Drives MainActivity in Robolectric through its public surface. launch builds it with chosen
 * runtime permissions, and call plays the game page by invoking the androidMicroClient JavaScript
 * interface. The tests check splash timing, orientation, the permission gate before the game URL
 * loads, the bridge commands, back-key exit and keyboard resizing. PayUrlActivityTest and Play
 * reuse these helpers and reach PayUrlActivity only through the openurl command.
 */
package com.gardabex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import app.bridge.webview.JsBridge;

import com.gardabex.web.jsbrige.H5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String GAME = "https://game.example/web/index.html";

    /**
     * The permissions field must be set on the unstarted activity, before setup runs onCreate,
     * onStart and onResume, or the gate would run before the value is in place.
     */
    static MainActivity launch(String... permissions) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().permissions = permissions;
        return controller.setup().get();
    }

    static String call(MainActivity game, String command, String data) {
        // Fetches the object the activity registered on its WebView under that name, so calls take
        // the same path the page's script uses.
        JsBridge page = (JsBridge) shadowOf(game.webView).getJavascriptInterface("androidMicroClient");
        String answer = page.invoke(command, data);
        // Commands may post their work to the main looper, so it is drained before the answer is
        // returned and callers can assert effects at once.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    @Test
    public void launchShowsSplashThenLoadsGameFullScreen() {
        long start = SystemClock.uptimeMillis();
        MainActivity game = launch();
        assertEquals(GAME, shadowOf(game.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, game.webView.getSettings().getMixedContentMode());
        assertNotNull(((BitmapDrawable) game.flashImage.getDrawable()).getBitmap());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Idles up to 2999 ms after launch began and the splash must still show; one more second
        // must hide it, which puts the delay between 2999 and 3999 ms.
        ShadowLooper.idleMainLooper(start + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, game.flashImage.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, game.flashImage.getVisibility());
    }

    @Test
    public void orientationOtherThanOneIsLandscape() {
        // Sets the application's orientation meta-data to 0; the default launch is portrait, and
        // any value other than 1 gives landscape.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.gamestar.naodong").applicationInfo.metaData.putInt("orientation", 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
    }

    @Test
    public void permissionGate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A permission already granted must trigger no request at all.
        assertNull(shadowOf(launch(Manifest.permission.RECORD_AUDIO)).getLastRequestedPermission());

        MainActivity game = launch(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertNull(shadowOf(game.webView).getLastLoadedUrl());
        // 99 is the request code the activity uses. When a rationale is shown, a denial makes the
        // activity ask again, seen as a fresh request object with the same code.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(game, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(game).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        assertEquals(99, askedAgain.requestCode);

        // Without a rationale, a denial starts no new request and the game still does not load;
        // only the later grant loads GAME.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(game, PackageManager.PERMISSION_DENIED);
        assertSame(askedAgain, shadowOf(game).getLastRequestedPermission());
        assertNull(shadowOf(game.webView).getLastLoadedUrl());

        answer(game, PackageManager.PERMISSION_GRANTED);
        assertEquals(GAME, shadowOf(game.webView).getLastLoadedUrl());
    }

    // as the system hands the answer back, which also ends the request in progress
    static void answer(MainActivity game, int result) {
        // Builds the result intent in the form the non-public dispatchRequestPermissionsResult
        // reads: parallel arrays of names and results, here one CAMERA entry.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 99), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void channelIdIsTheFirstTxtNameInMetaInf() throws Exception {
        // Only .txt entries under META-INF count, and the first in zip order wins, so ch9001 beats
        // other; the name comes back without its .txt suffix.
        assertEquals("ch9001", linkidFrom("META-INF/MANIFEST.MF", "META-INF/ch9001.txt", "META-INF/other.txt"));
        // A .txt outside META-INF is ignored, and linkid falls back to the empty string.
        assertEquals("", linkidFrom("META-INF/MANIFEST.MF", "assets/ch9001.txt"));
    }

    static String linkidFrom(String... entries) throws Exception {
        // Writes a zip of empty entries, since only their names matter, and points the
        // application's sourceDir at it before launch so getdevicedata reads this file as the
        // installed package.
        File apk = File.createTempFile("base", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        return new JSONObject(call(launch(), "getdevicedata", "")).getString("linkid");
    }

    @Test
    public void bridgeAnswersEmptyForEmptyOrUnknownNames() {
        MainActivity game = launch();
        // Empty and unknown command names both answer the empty string, not null, and a new
        // H5WebView not tied to the activity answers the same even for getdevicedata.
        assertEquals("", call(game, "", "x"));
        assertEquals("", call(game, "nosuch", "x"));
        assertEquals("", new H5WebView(game).callHandler("getdevicedata", ""));
    }

    @Test
    public void getdevicedataDescribesTheDevice() throws Exception {
        ShadowBuild.setModel("Pixel 8 Pro");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2");
        JSONObject data = new JSONObject(call(launch(), "getdevicedata", ""));
        assertEquals(Build.MANUFACTURER, data.getString("manufacturer"));
        // Spaces are stripped from the model, so "Pixel 8 Pro" becomes "Pixel8Pro", while
        // manufacturer and version pass through unchanged.
        assertEquals("Pixel8Pro", data.getString("model"));
        assertEquals(Build.VERSION.RELEASE, data.getString("version"));
        assertTrue(data.getInt("width") > 0 && data.getInt("height") > 0);
        assertEquals("a1b2", data.getString("androidId"));
        // imei comes back as the string "0", mac as twelve lowercase hex digits without colons or
        // empty, and ip as a dotted IPv4 address.
        assertEquals("0", data.getString("imei"));
        assertTrue(data.getString("mac").matches("([0-9a-f]{12})?"));
        assertTrue(data.getString("ip").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertEquals("", data.getString("linkid"));
    }

    @Test
    public void openurlOpensThePayPage() {
        MainActivity game = launch();
        call(game, "openurl", "");
        // Empty data starts nothing; a URL starts PayUrlActivity with that URL in the param_url
        // extra.
        assertNull(shadowOf(game).getNextStartedActivity());
        call(game, "openurl", "https://pay.example/order?id=7");
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(PayUrlActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://pay.example/order?id=7", pay.getStringExtra("param_url"));
    }

    @Test
    public void openurlFailureShowsToast() {
        // checkActivities(true) makes startActivity throw when nothing resolves, and removing
        // PayUrlActivity forces that path, which must end in the toast rather than a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), PayUrlActivity.class));
        call(launch(), "openurl", "https://pay.example/order?id=7");
        assertEquals("地址解析失败请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameCloses() {
        MainActivity game = launch();
        call(game, "exitGame", "");
        assertTrue(game.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        assertBackTwiceCloses(launch(), "再按一次返回退出程序");
    }

    /**
     * Also used by PayUrlActivityTest. The first press shows the given toast and stamps
     * lastBackPressTime. Moving that stamp 2500 ms back puts the second press outside the
     * two-second window, so it only restarts the count, and a third press right after closes.
     */
    static void assertBackTwiceCloses(Activity activity, String text) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        long first = ReflectionHelpers.getField(activity, "lastBackPressTime");
        ReflectionHelpers.setField(activity, "lastBackPressTime", first - 2500);
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardShrinksContentAndGrowsBack() {
        MainActivity game = launch();
        View content = game.<FrameLayout>findViewById(android.R.id.content).getChildAt(0);
        int height = content.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinking the display by a fifth, for example 2000 to 1600 px, must leave the content at
        // full root height, so a drop that small is ignored.
        display.setHeight(height - height / 5);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height, content.getLayoutParams().height);
        // Halving the display, for example to 1000 px, resizes the content to exactly that height,
        // and restoring the display restores the full height.
        display.setHeight(height / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height / 2, content.getLayoutParams().height);
        display.setHeight(height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height, content.getLayoutParams().height);
    }

    @Test
    public void videoPosterFallsBackToLauncherIcon() {
        // getDefaultVideoPoster must return a bitmap, not null, so the WebView has a poster to
        // draw for video.
        assertNotNull(shadowOf(launch().webView).getWebChromeClient().getDefaultVideoPoster());
    }
}
