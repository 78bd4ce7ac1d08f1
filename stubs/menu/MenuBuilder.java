// Stands in for the R8-copied menu of AppUtils' menu callbacks and MenuRefreshRunnable mode 1.
package menu;

public class MenuBuilder {
    public boolean closed;

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
