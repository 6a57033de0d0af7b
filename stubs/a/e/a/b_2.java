// Stand-in for the obfuscated support-library class a.e.a.b_2 (activity permission helpers),
// handing on to the framework's own Activity methods.
package a.e.a;

import android.app.Activity;

public class b_2 {

    // should a rationale show for this permission
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
