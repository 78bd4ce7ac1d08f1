// Stands in for the R8-copied cascading popup whose flag MenuRefreshRunnable mode 1 sets.
package menu;

public class CascadePopup {
    public boolean closeImmediately;
}
