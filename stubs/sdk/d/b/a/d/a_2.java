// Stand-in for the app-update library: the download manager, which numbers the tasks and asks the user
// in an update dialog unless the task is silent.
package d.b.a.d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import d.b.a.c.b_2;

/**
 * One shared instance is rebound to the context of each a(Context) call and hands out ids 1, 2, 3
 * in turn. A silent task downloads at once; any other task first shows a dialog that cannot be
 * dismissed.
 */
public class a_2 {
    private static a_2 manager;
    private Context context;
    private final d.b.a.a.a_2 downloader = new d.b.a.a.a_2();
    private int lastId = 0;

    private a_2(Context context) {
        this.context = context;
    }

    public static synchronized a_2 a(Context context) {
        if (manager == null) {
            manager = new a_2(context);
        }
        // the dialog goes to the latest activity
        manager.context = context;
        return manager;
    }

    public static a_2 g() {
        return manager;
    }

    public synchronized int b() {
        return ++lastId;
    }

    public d.b.a.a.a_2 d() {
        return downloader;
    }

    public void a(final d.b.a.d.b_2 task) {
        if (task.m.silent) {
            task.m.downloader.a(context, task);
            return;
        }
        new AlertDialog.Builder(context)
                .setIcon(task.f)
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setMessage(task.i)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        task.m.buttonListener.c(b_2.UPDATE);
                        task.m.downloader.a(context, task);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        task.m.buttonListener.c(b_2.CANCEL);
                        task.m.listener.b(task.g);
                    }
                })
                .show();
    }
}
