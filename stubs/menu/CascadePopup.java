// Stands in for the R8-copied cascading popup whose flag MenuRefreshRunnable mode 1 sets (NOTES decision 3).
package menu;

public class CascadePopup {
    public boolean closeImmediately;
}
