/*
 * Runnable that finishes the PayUrlActivity reached through the owner field of the given
 * PayJsBridge.
 */
package app.bridge;

import com.gardabex.web.PayUrlActivity;

public class ClosePayUrlActivityTask implements Runnable {

    public final PayUrlActivity.PayJsBridge target;

    public ClosePayUrlActivityTask(PayUrlActivity.PayJsBridge target) {
        this.target = target;
    }

    @Override
    public void run() {
        PayUrlActivity.getActivity(target.owner).finish();
    }

}
