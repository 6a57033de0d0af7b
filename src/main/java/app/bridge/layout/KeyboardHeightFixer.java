/*
 * Shrinks an activity's content view when the visible window frame hides more than a quarter of
 * the root view, and restores full height otherwise. The constructor registers a
 * KeyboardLayoutListener, which calls adjustLayout on every global layout pass.
 */
package app.bridge.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {

    public View contentView;

    public int lastBottom;

    public FrameLayout.LayoutParams layoutParams;

    public KeyboardHeightFixer(Activity activity) {
        // Works on the first child of android.R.id.content, which must exist and have
        // FrameLayout.LayoutParams.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // 可见区域被遮挡超过四分之一时，把内容高度缩到可见部分
    public final void adjustLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int bottom = r.bottom;
        // lastBottom starts at 0, and the check skips passes where the visible bottom has not
        // moved, so requestLayout does not trigger endless passes.
        if (bottom != lastBottom) {
            int height = contentView.getRootView().getHeight();
            int keyboardHeight = height - bottom;
            // For example, with root height 2000 and bottom 1200, the hidden part is 800, which is
            // more than 500, so the height becomes 1200. With bottom 1900 the height stays 2000.
            if (keyboardHeight > height / 4) {
                layoutParams.height = height - keyboardHeight;
            } else {
                layoutParams.height = height;
            }
            contentView.requestLayout();
            lastBottom = bottom;
        }
    }
}
