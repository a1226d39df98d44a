// Stand-in for the stats SDK: its setup, logged.
package vendor.stats.common;

import android.content.Context;
import android.util.Log;

public class StatsConfigure {
    public static final String TAG = "Stats";

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init app " + appKey + " channel " + channel + " device type " + deviceType);
    }
}
