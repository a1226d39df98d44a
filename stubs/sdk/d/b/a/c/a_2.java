// Stand-in for the app-update library: told of a download's start, progress, end, cancel and failure.
package d.b.a.c;

import java.io.File;

public interface a_2 {
    void a(int taskId);

    /** Progress: bytes received so far of totalSize (-1 when the server gives no size). */
    void a(int taskId, int totalSize, int progress);

    void a(int taskId, File updateFile);

    /** Cancelled in the update dialog. */
    void b(int taskId);

    void a(int taskId, Exception ex);
}
