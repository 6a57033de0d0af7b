// Stand-in for the obfuscated support-library class a.e.b.a_2 (context permission check),
// handing on to the framework's own Context.checkPermission.
package a.e.b;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
