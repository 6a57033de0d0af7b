/*
 * A WebViewClient with no overrides, so navigation keeps the default WebView behaviour, that holds
 * the H5WebView it was made for.
 */
package app.bridge.webview;

import android.webkit.WebViewClient;

import com.gardabex.web.jsbrige.H5WebView;

// 游戏页的WebViewClient，设置后链接在本WebView内打开
public class H5WebViewClient extends WebViewClient {

    public H5WebView webView;

    public H5WebViewClient(H5WebView webView) {
        this.webView = webView;
    }
}
