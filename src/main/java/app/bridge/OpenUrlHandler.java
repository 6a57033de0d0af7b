/*
 * Bridge handler that takes a payment URL from the page and posts an OpenUrlTask to the UI thread
 * to open it.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.gardabex.web.MainActivity;

import app.bridge.webview.JsHandler;

//打开支付链接，直接打开内置支付
public class OpenUrlHandler implements JsHandler {

    public final MainActivity activity;

    public OpenUrlHandler(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public String handle(String command, String data) {
        Log.d("FIFNE","openurldata："+data);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Returns at once, and the launch happens later on the UI thread, so the page always gets
        // null.
        activity.runOnUiThread(new OpenUrlTask(this, data));
        return null;
    }

}
