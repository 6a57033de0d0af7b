/*
 * Global layout listener that forwards every layout pass to its KeyboardHeightFixer's
 * adjustLayout.
 */
package app.bridge.layout;

import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final KeyboardHeightFixer layout;

    public KeyboardLayoutListener(KeyboardHeightFixer layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        layout.adjustLayout();
    }

}
