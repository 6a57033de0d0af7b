/*
 * Checks PayUrlActivity as the game opens it. Each test goes through MainActivity's openurl, so
 * the intent carries the order URL exactly as the game builds it. The tests then inspect the
 * WebView's loads, headers and user agent, the JavaScript interface, URL routing, downloads, file
 * picking, back-key exit and video poster.
 */
package com.gardabex.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayUrlActivityTest {

    static final String ORDER = "https://pay.example/order?id=7";

    // as the game's openurl starts it
    static PayUrlActivity open() {
        MainActivity game = MainActivityTest.launch();
        MainActivityTest.call(game, "openurl", ORDER);
        // getNextStartedActivity hands over and consumes the intent that openurl started, and
        // setup runs the pay page through create, start and resume.
        return Robolectric.buildActivity(PayUrlActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsOrderWithRefererUserAgentAndProgress() {
        PayUrlActivity pay = open();
        ShadowWebView view = shadowOf(pay.webView);
        assertEquals(ORDER, view.getLastLoadedUrl());
        // The first load sends only a Referer naming the billing host, and the user agent must end
        // with GameWebView/1.0.
        assertEquals(Collections.singletonMap("Referer", "http://billing.example"), view.getLastAdditionalHttpHeaders());
        assertTrue(pay.webView.getSettings().getUserAgentString().endsWith("GameWebView/1.0"));
        WebChromeClient chrome = view.getWebChromeClient();
        // Progress below 100, for example 40, shows the bar at that value; 100 hides it.
        chrome.onProgressChanged(pay.webView, 40);
        assertEquals(View.VISIBLE, pay.progressBar.getVisibility());
        assertEquals(40, pay.progressBar.getProgress());
        chrome.onProgressChanged(pay.webView, 100);
        assertEquals(View.GONE, pay.progressBar.getVisibility());
    }

    @Test
    public void finishpayCloses() {
        PayUrlActivity pay = open();
        ((PayUrlActivity.PayJsBridge) shadowOf(pay.webView).getJavascriptInterface("androidMicroClient")).finishpay();
        // The finish only takes effect once the main looper is idled, so the assertion comes after
        // that.
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void navigation() {
        PayUrlActivity pay = open();
        WebViewClient client = shadowOf(pay.webView).getWebViewClient();
        for (String app : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=2"}) {
            // App-scheme URLs return true and leave the WebView's last load untouched; each
            // becomes a started intent with the URL as data and the BROWSABLE category.
            assertTrue(client.shouldOverrideUrlLoading(pay.webView, app));
            Intent intent = shadowOf(pay).getNextStartedActivity();
            assertEquals(Uri.parse(app), intent.getData());
            assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
        assertEquals(ORDER, shadowOf(pay.webView).getLastLoadedUrl());

        // http and https URLs are also claimed, but they load in the same WebView with a Referer
        // naming the portal host instead of the billing one.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "https://pay.example/next"));
        assertEquals("https://pay.example/next", shadowOf(pay.webView).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "http://portal.example/"), shadowOf(pay.webView).getLastAdditionalHttpHeaders());

        String state = "http://portal.example/view/payState.html?order=7";
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, state));
        assertEquals(state, shadowOf(pay.webView).getLastLoadedUrl());
        // After the payment-state page loads, the activity is still open at 2900 ms and finishing
        // by 3000 ms, so it closes about three seconds later.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(pay.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void downloadGoesToTheSystemOncePageFinished() {
        PayUrlActivity pay = open();
        // No download listener exists until onPageFinished installs one; after that, a download
        // URL becomes an ACTION_VIEW intent for the system.
        assertNull(shadowOf(pay.webView).getDownloadListener());
        shadowOf(pay.webView).getWebViewClient().onPageFinished(pay.webView, ORDER);
        shadowOf(pay.webView).getDownloadListener().onDownloadStart("https://pay.example/app.apk", "ua", "", "application/octet-stream", 10);
        Intent view = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://pay.example/app.apk"), view.getData());
    }

    @Test
    public void fileChooserReturnsPickedImages() {
        PayUrlActivity pay = open();
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");
        // A single pick arrives as the result's data URI, several arrive as ClipData items in
        // order, and a cancel hands the callback null.
        assertArrayEquals(new Uri[]{one}, choose(pay, Activity.RESULT_OK, new Intent().setData(one)));
        Intent several = new Intent();
        several.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(one)));
        several.getClipData().addItem(new ClipData.Item(two));
        assertArrayEquals(new Uri[]{one, two}, choose(pay, Activity.RESULT_OK, several));
        assertNull(choose(pay, Activity.RESULT_CANCELED, null));
    }

    static Uri[] choose(PayUrlActivity pay, int resultCode, Intent data) {
        // Starts as a non-null marker, so a null result proves the callback ran with null rather
        // than never running.
        Uri[][] picked = {{Uri.EMPTY}};
        assertTrue(shadowOf(pay.webView).getWebChromeClient().onShowFileChooser(pay.webView, value -> picked[0] = value, null));
        Intent chooser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        shadowOf(pay).receiveResult(chooser, resultCode, data);
        return picked[0];
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivityTest.assertBackTwiceCloses(open(), "再按一次返回游戏");
    }

    @Test
    public void videoPosterFallsBackToLauncherIcon() {
        assertNotNull(shadowOf(open().webView).getWebChromeClient().getDefaultVideoPoster());
    }
}
