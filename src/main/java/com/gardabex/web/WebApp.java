/*
 * Application subclass whose onCreate only runs the default startup.
 */
package com.gardabex.web;

import android.app.Application;

public class WebApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
