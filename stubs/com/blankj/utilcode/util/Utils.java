// Stand-in for the obfuscated com.blankj.utilcode.util.Utils: a() gives the running Application,
// as the framework's ActivityThread knows it.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public class Utils {

    public static Application a() {
        return ActivityThread.currentApplication();
    }
}
