// Stand-in for the Kuaishou channel report SDK: the active, next-day and register reports, logged.
package d.d.a.f;

import android.util.Log;

import vendor.kuaishou.channel.report.KsAgent;

public class c_2 {
    public static void a() {
        Log.i(KsAgent.TAG, "report: active");
    }

    public static void b() {
        Log.i(KsAgent.TAG, "report: next-day stay");
    }

    public static void c() {
        Log.i(KsAgent.TAG, "report: register");
    }
}
