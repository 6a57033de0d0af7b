/*
 * Runs the app once for manual inspection. It launches MainActivity, lets the splash delay pass,
 * then sends each requested bridge call and prints the answers, following any pay page a call
 * opens.
 */
package com.gardabex.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric (not a test: the plain test run leaves it out) and plays the game page's part:
 * mvn -q test -Dtest=Play -Dcalls="getdevicedata openurl=https://pay.example/order exitGame"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        MainActivity game = MainActivityTest.launch();
        // Three seconds lets the splash timer run out before any call is made.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("game page: " + shadowOf(game.webView).getLastLoadedUrl());
        for (String call : System.getProperty("calls", "getdevicedata").trim().split("\\s+")) {
            // Each call is a name or name=data split at the first '=', so data may itself contain
            // '='; a bare name sends empty data.
            String[] parts = call.split("=", 2);
            String answer = MainActivityTest.call(game, parts[0], parts.length > 1 ? parts[1] : "");
            System.out.println(parts[0] + " -> " + answer);
            // getNextStartedActivity consumes the intent, so each started pay page is built and
            // reported only once, right after the call that opened it.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                PayUrlActivity pay = Robolectric.buildActivity(PayUrlActivity.class, next).setup().get();
                ShadowWebView view = shadowOf(pay.webView);
                System.out.println("pay page: " + view.getLastLoadedUrl() + " headers " + view.getLastAdditionalHttpHeaders()
                        + " user agent " + pay.webView.getSettings().getUserAgentString());
            }
        }
        System.out.println("game closed: " + game.isFinishing());
    }
}
