// Stand-in for the app-update library: told which button of the update dialog was pressed.
package d.b.a.c;

public interface b_2 {
    int UPDATE = 0;
    int CANCEL = 1;

    void c(int id);
}
