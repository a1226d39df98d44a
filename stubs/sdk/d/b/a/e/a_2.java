// Stand-in for the app-update library: the installed version code.
package d.b.a.e;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {
    public static int a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
