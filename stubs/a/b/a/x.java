// Stand-in for the obfuscated support-library class a.b.a.x: its static g requests
// runtime permissions, handing on to the framework's own Activity.requestPermissions.
package a.b.a;

import android.app.Activity;

public class x {

    public static final x g = new x();

    public void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
