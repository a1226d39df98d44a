// Stand-in for the stats SDK: page and session events, logged.
package vendor.stats.analytics;

import android.content.Context;
import android.util.Log;

import vendor.stats.common.StatsConfigure;

/**
 * Each call only writes one log line under the Stats tag.
 */
public class StatsAgent {
    public static void setDebugMode(boolean debug) {
        Log.i(StatsConfigure.TAG, "debug mode: " + debug);
    }

    public static void onResume(Context context) {
        Log.i(StatsConfigure.TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.i(StatsConfigure.TAG, "pause");
    }

    public static void onExit() {
        Log.i(StatsConfigure.TAG, "exit");
    }
}
