// Stand-in for the app-update library: a download's settings.
package d.b.a.b;

import d.b.a.c.b_2;

public class a_2 {
    public d.b.a.a.a_2 downloader;
    public boolean silent;
    public d.b.a.c.a_2 listener;
    public b_2 buttonListener;

    public void a(d.b.a.a.a_2 downloader) {
        this.downloader = downloader;
    }

    /** Silent: no dialog, the download starts at once. */
    public void a(boolean silent) {
        this.silent = silent;
    }

    public void a(d.b.a.c.a_2 listener) {
        this.listener = listener;
    }

    public void a(b_2 buttonListener) {
        this.buttonListener = buttonListener;
    }
}
