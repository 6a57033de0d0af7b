/*
 * Hands downloads that a web page starts to whatever app handles the URL. onDownloadStart wraps
 * the URL in an ACTION_VIEW intent and starts it through the activity that
 * PayUrlActivity.getActivity returns for the client's owner.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.gardabex.web.PayUrlActivity;

// 页面发起的下载交给系统处理
public class DownloadListenerHandler implements DownloadListener {

    public final PayUrlActivity.PayWebViewClient target;

    public DownloadListenerHandler(PayUrlActivity.PayWebViewClient target) {
        this.target = target;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PayUrlActivity.getActivity(target.owner).startActivity(intent);
    }

}
