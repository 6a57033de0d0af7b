/*
 * Runnable run on the UI thread that starts PayUrlActivity and passes the URL in the "param_url"
 * extra, with the handler's activity as the context.
 */
package app.bridge;

import android.content.Intent;
import android.widget.Toast;

import com.gardabex.web.PayUrlActivity;

public class OpenUrlTask implements Runnable {

    public final OpenUrlHandler handler;

    public final String url;


    public OpenUrlTask(OpenUrlHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(handler.activity, PayUrlActivity.class);
            intent.putExtra("param_url", url);
            handler.activity.startActivity(intent);
        } catch (Exception e) {
            // A failed launch is logged and shown as a short toast and is not rethrown to the UI
            // thread.
            e.printStackTrace();
            Toast.makeText(handler.activity, "地址解析失败请重试", Toast.LENGTH_SHORT).show();
        }
    }

}
