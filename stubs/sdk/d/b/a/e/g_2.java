// Stand-in for the app-update library: the screen's size in pixels.
package d.b.a.e;

import android.content.Context;

public class g_2 {
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
