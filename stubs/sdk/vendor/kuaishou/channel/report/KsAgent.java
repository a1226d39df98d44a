// Stand-in for the Kuaishou channel report SDK: logs what it is given; the OAID is a stand-in id made once.
package vendor.kuaishou.channel.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class KsAgent {
    public static final String TAG = "KsAgent";
    private static String oaid;

    public static void init(KsConfig config) {
        Log.i(TAG, "init app " + config.appId + " (" + config.appName + ") channel " + config.channel
                + " debug " + config.debug);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "pause " + activity.getLocalClassName());
    }

    public static void requestOaid(Context context, OaidCallback callback) {
        synchronized (KsAgent.class) {
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
            }
        }
        callback.onOaid(oaid);
    }
}
