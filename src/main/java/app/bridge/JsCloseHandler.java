/*
 * Bridge handler that finishes the main activity for any command, ignores its arguments and always
 * returns null.
 */
package app.bridge;

import com.gardabex.web.MainActivity;

import app.bridge.webview.JsHandler;

public class JsCloseHandler implements JsHandler {

    public final MainActivity activity;


    public JsCloseHandler(MainActivity activity) {
        this.activity = activity;
    }

    /***
     * 退出活动
     */
    @Override
    public String handle(String command, String data) {
        activity.finish();
        return null;
    }

}
