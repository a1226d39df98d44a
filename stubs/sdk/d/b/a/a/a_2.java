// Stand-in for the app-update library: downloads a task's file over HTTP into its folder, checks its md5
// and opens the installer when the task asks for it. The listener is told on the main thread.
package d.b.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import d.b.a.d.b_2;

/**
 * Each call to a starts a new thread that downloads the task's URL into file c under folder d and
 * computes the file's MD5 as it goes. Every listener call is posted to the main looper: start, the
 * running byte count after each chunk, then either the finished file or the exception. A non-empty
 * md5 that does not match deletes the file and is reported as a failure.
 */
public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void a(final Context context, final b_2 task) {
        new Thread(new Runnable() {
            public void run() {
                download(context, task);
            }
        }).start();
    }

    private void download(final Context context, final b_2 task) {
        final d.b.a.c.a_2 listener = task.m.listener;
        handler.post(new Runnable() {
            public void run() {
                listener.a(task.g);
            }
        });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.b).openConnection();
            final int total = connection.getContentLength();
            File folder = new File(task.d);
            folder.mkdirs();
            final File file = new File(folder, task.c);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int received = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    md5.update(buffer, 0, count);
                    received += count;
                    final int progress = received;
                    handler.post(new Runnable() {
                        public void run() {
                            listener.a(task.g, total, progress);
                        }
                    });
                }
            }
            String hex = String.format("%032x", new BigInteger(1, md5.digest()));
            if (task.n != null && !task.n.isEmpty() && !task.n.equalsIgnoreCase(hex)) {
                file.delete();
                throw new IOException("md5 " + hex + " is not the expected " + task.n);
            }
            handler.post(new Runnable() {
                public void run() {
                    listener.a(task.g, file);
                    if (task.o) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                public void run() {
                    listener.a(task.g, e);
                }
            });
        }
    }
}
