/*
 * Runnable that finishes the PayUrlActivity reached through the owner field of the given
 * PayWebViewClient.
 */
package app.bridge;

import com.gardabex.web.PayUrlActivity;

public class ClosePayUrlTask implements Runnable {

    public final PayUrlActivity.PayWebViewClient target;

    public ClosePayUrlTask(PayUrlActivity.PayWebViewClient target) {
        this.target = target;
    }

    @Override
    public void run() {
        PayUrlActivity.getActivity(target.owner).finish();
    }

}
