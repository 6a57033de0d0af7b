/*
 * Object exposed to page JavaScript. Its one method, invoke, passes a command name and a parameter
 * string to H5WebView.callHandler and returns that string result to the page.
 */
package app.bridge.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.gardabex.web.jsbrige.H5WebView;

@SuppressLint("JavascriptInterface")
public class JsBridge {

    public H5WebView webView;

    public JsBridge(H5WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String invoke(String command, String parameter) {
        return webView.callHandler(command, parameter);
    }

}
