// Stand-in for the app-update library: one download task.
package d.b.a.d;

public class b_2 {
    /** Id given by the manager. */
    public int a;
    /** Download URL. */
    public String b;
    /** File name, within folder d. */
    public String c;
    /** Folder. */
    public String d;
    /** Dialog icon. */
    public int f;
    /** Task id told to the listener. */
    public int g;
    /** Dialog sub-title. */
    public String i;
    public d.b.a.b.a_2 m;
    /** Expected md5 of the file, in hex; empty for none. */
    public String n;
    /** Opens the installer once the file is in. */
    public boolean o;
}
