/*
 * Shows a payment page, whose URL arrives in the param_url extra, in a plain WebView. onCreate
 * sets a fixed user agent, disables caching and enables JavaScript, installs PayChromeClient,
 * PayWebViewClient and a PayJsBridge named androidMicroClient, then loads the URL with a Referer
 * header. All navigation passes through PayWebViewClient, which sends two app URL schemes out as
 * intents, closes after a payState page, and reloads other links with a Referer. Page file inputs
 * flow from onShowFileChooser through openImagePicker to onActivityResult under code 10001, which
 * answers and then clears the stored callback.
 */
package com.gardabex.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.bridge.ClosePayUrlActivityTask;
import app.bridge.ClosePayUrlTask;
import app.bridge.DownloadListenerHandler;

import com.gamestar.naodong.R;

import java.util.HashMap;
import java.util.Map;

public class PayUrlActivity extends Activity {
    public WebView webView;
    /**
     * Set to this at the start of onCreate; finishpay's null check only matters before that point.
     */
    public Activity activity;
    public String url;
    public ValueCallback<Uri> fileCallback;
    /**
     * Holds the pending chooser answer from onShowFileChooser. It is nulled once answered, so a
     * later result cannot reach a chooser that was already answered.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    public ProgressBar progressBar;

    public class PayJsBridge {
        public final PayUrlActivity owner = PayUrlActivity.this;

        public PayJsBridge(WebView view) {
        }

        @JavascriptInterface
        public void finishpay() {
            if (activity == null) {
                return;
            }
            // Script-called interface methods run on a WebView background thread, so closing is
            // handed to the UI thread.
            activity.runOnUiThread(new ClosePayUrlActivityTask(this));
        }
    }

    /**
     * CATEGORY_OPENABLE limits picks to content that can be opened as a stream. The chooser result
     * comes back to onActivityResult under 10001.
     */
    public final void openImagePicker() {
        // Create and fire the intent of the type image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10001) {
            // Nothing is pending, so there is no callback to answer.
            if (this.fileCallback == null && this.filePathCallbacks == null) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (this.filePathCallbacks != null) {
                Uri[] results = null;
                if (requestCode == 10001) {
                    if (null == filePathCallbacks)
                        return;
                    // Check that the response is a good one
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent == null) {
                        } else {
                            String dataString = intent.getDataString();
                            // ClipData holds multiple picks. A non-null data string then replaces
                            // that array with a single Uri, so when both are present only the data
                            // Uri is delivered.
                            ClipData clipData = intent.getClipData();

                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }

                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    // Stays null on cancel or a missing intent, which tells the page that no file
                    // was chosen.
                    filePathCallbacks.onReceiveValue(results);
                    filePathCallbacks = null;
                }
            } else if (this.fileCallback != null) {
                this.fileCallback.onReceiveValue(result);
                this.fileCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        try {
            // A layout inflation failure finishes the activity and returns before any view lookup
            // runs.
            setContentView(R.layout.activity_payurl);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            url = intent.getStringExtra("param_url");
        } else {
            finish();
        }
        webView = findViewById(R.id.urlwebview);
        progressBar = findViewById(R.id.web_progressbar);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings setting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setSafeBrowsingEnabled exists only from API 26, hence the guard.
            setting.setSafeBrowsingEnabled(false);
        }
        String newUserAgentStr = "Mozilla/5.0 (Linux; U; Android 2.3.6; zh-cn; MB526 Build/4.5.1-134_DFP-1321) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile MQQBrowser/4.0 Safari/533.1 GameWebView/1.0";
        // Replaces the default user agent entirely, so pages see this fixed string rather than the
        // device's own.
        setting.setUserAgentString(newUserAgentStr);

        setting.setJavaScriptEnabled(true);
        // 自动打开新窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Every load fetches from the network instead of the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new PayChromeClient());
        webView.setWebViewClient(new PayWebViewClient());
        try {
            webView.removeJavascriptInterface("androidMicroClient");
            webView.addJavascriptInterface(new PayJsBridge(webView), "androidMicroClient");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no usable extra, nothing is loaded and the WebView stays blank.
        if (TextUtils.isEmpty(url) == false) {
            Log.e("3333", "-------bbbbbbbbb---url=" + url);
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", "http://billing.example");
            webView.loadUrl(url, header);
        }
    }

    public static Activity getActivity(PayUrlActivity act) {
        return act.activity;
    }

    public long lastBackPressTime = 0;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次返回游戏", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public class PayWebViewClient extends WebViewClient {
        public final PayUrlActivity owner = PayUrlActivity.this;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("3333", "-------shouldOverrideUrlLoading---");
            if (url.startsWith("weixin://")) {//如果是微信支付
                Log.e("3333", "-------weixin---");
                openIntentUrl(url);
                return true;
            } else if (url.startsWith("alipays://")) {//如果是支付宝
                Log.e("3333", "-------alipay---");
                openIntentUrl(url);
                return true;
            } else if (url.contains("portal.example/view/payState.html")) {
                Log.d("3333", "命中:" + url);
                view.loadUrl(url);
                new Handler().postDelayed(new ClosePayUrlTask(this), 3000);
                return true;
            } else {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Referer", "http://portal.example/");
                view.loadUrl(url, header);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                // Reinstalled after every finished page; it uses the outer field, which is null
                // only after onDestroy.
                webView.setDownloadListener(new DownloadListenerHandler(this));
            }
        }


    }

    public class PayChromeClient extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to the launcher icon when the platform supplies no poster.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a new load brings it
            // back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored before the picker opens because onActivityResult answers it later. Returning
            // true tells the WebView the callback will be invoked.
            filePathCallbacks = filePathCallback;
            openImagePicker();
            return true;
        }

    }

    public final void openIntentUrl(String url) {
        try {
            // Parses intent: URIs into their parts and other schemes into a view intent. Clearing
            // the component and adding BROWSABLE lets the system choose the receiving app rather
            // than the URL naming one. Parse errors and a missing handler are caught and logged.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Detaches the view before destroy() and nulls the field afterwards, so the null
                // checks in the clients skip it from then on.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.setTag(null);
                webView.clearCache(false);
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
