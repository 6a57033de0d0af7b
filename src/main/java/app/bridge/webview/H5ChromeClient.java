/*
 * WebChromeClient that supplies the launcher icon as the video poster when the default poster is
 * null, and logs the current URL on every progress change.
 */
package app.bridge.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gamestar.naodong.R;

public class H5ChromeClient extends WebChromeClient {

    public WebView webView;

    public H5ChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // When the default poster is null, the launcher icon is decoded from resources again on
        // every call and is not cached.
        if (super.getDefaultVideoPoster() == null) {
            return BitmapFactory.decodeResource(webView.getContext().getResources(), R.drawable.ic_launcher);
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d("H5WebView","url_onProgressChanged="+view.getUrl());
    }
}
