/*
 * Sets up a WebView for in-app web pages and lets page scripts reach named Java handlers. Each
 * constructor runs initSettings, which configures scrolling, storage, caching, debugging, media
 * and the user agent, installs the page and chrome clients, and registers the script interface
 * last. Handlers are kept in a shared map filled by registerHandler and read by callHandler, so a
 * handler must be registered before a script asks for it by name.
 */
package com.gardabex.web.jsbrige;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.webview.H5ChromeClient;
import app.bridge.webview.H5WebViewClient;
import app.bridge.webview.JsBridge;
import app.bridge.webview.JsHandler;

import java.util.HashMap;
import java.util.Map;

public class H5WebView extends WebView {

    /**
     * Keyed by handler name, and registering a name again replaces the earlier handler.
     */
    public Map<String, JsHandler> handlers = new HashMap<>();

    public H5WebView(Context context) {
        super(context);
        initSettings();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * 按名称查找已注册的处理器并传入参数，未找到时返回空字符串
     */
    public String callHandler(String handleName, String args) {
        // A null or empty name returns the empty string without any lookup.
        if(TextUtils.isEmpty(handleName)){
            return "";
        }

        JsHandler jsHandler = handlers.get(handleName);
        if(jsHandler != null){
            // The handler also gets its own name, so one handler object can serve several names.
            return jsHandler.handle(handleName, args);
        }
        return "";
    }

    /**
     * js可以调用java
     */
    public void registerJsBridge() {
        try{
            // Removing first means a repeated call leaves only one bridge under this name; any
            // failure is only printed, so the view still loads pages without the bridge.
            removeJavascriptInterface("androidMicroClient");
            addJavascriptInterface(new JsBridge(this), "androidMicroClient");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void registerHandler(String name, JsHandler handler){
        handlers.put(name, handler);
    }

    /**
     * Being final keeps a subclass from overriding this method, because the constructors call it
     * before any subclass fields are set.
     */
    public final void initSettings(){
        // 隐藏垂直滚动条
        setVerticalScrollBarEnabled(false);
        // 隐藏水平滚动条
        setHorizontalScrollBarEnabled(false);
        // 是否可以获取焦点
        setFocusable(true);

        // 支持javascript
        getSettings().setJavaScriptEnabled(true);
        // 启用localStorage和sessionStorage
        getSettings().setDomStorageEnabled(true);
        // 设置缓存路径
        if(getContext() != null && getContext().getCacheDir() != null){
            String appCachePath = getContext().getCacheDir().getAbsolutePath();
            // The cache path is applied only when the context yields a non-empty cache directory.
            if(!TextUtils.isEmpty(appCachePath)){
                getSettings().setAppCachePath(appCachePath);
            }
        }
        // 设置可以访问文件
        getSettings().setAllowFileAccess(true);
        // 开启Application Cache功能
        getSettings().setAppCacheEnabled(true);
        // 开启database storage API功能
        getSettings().setDatabaseEnabled(true);

        // 可调试构建才开启WebView调试
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //允许https里请求Http的图片和媒体，不允许脚本
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 不需要用户点击就自动播放
        getSettings().setMediaPlaybackRequiresUserGesture(false);

        // 允许https里请求Http的图片和媒体，不允许脚本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String userAgent = "Mozilla/5.0 (Linux; Android 8.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.117 Mobile Safari/537.36";

        String packageName = "XYWebView";
        String versionName = "1.0";

        // For example, this appends " XYWebView/1.0" to the base string.
        String newUserAgent = userAgent + " " + packageName + "/" + versionName;
        getSettings().setUserAgentString(newUserAgent);

        setWebViewClient(new H5WebViewClient(this));
        setWebChromeClient(new H5ChromeClient(this));

        // The clients are set first, and the bridge is registered once setup is complete.
        registerJsBridge();
    }

}
