// Stand-in for the stats SDK: its game module, logged.
package vendor.stats.analytics.game;

import android.content.Context;
import android.util.Log;

import vendor.stats.common.StatsConfigure;

public class GameStatsAgent {
    public static void init(Context context) {
        Log.i(StatsConfigure.TAG, "game stats on");
    }
}
