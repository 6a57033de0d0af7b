/*
 * Runnable that hides MainActivity's flash image with View.GONE, so the image no longer takes
 * layout space.
 */
package app.bridge;

import android.view.View;

import com.gardabex.web.MainActivity;

public class ViewHider implements Runnable {

    public final MainActivity activity;

    public ViewHider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getFlashImage(activity).setVisibility(View.GONE);
    }

}
