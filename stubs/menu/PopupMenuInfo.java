// Stands in for the R8-copied open-popup record that MenuRefreshRunnable mode 1 closes (NOTES decision 3).
package menu;

public class PopupMenuInfo {
    public MenuBuilder menu;
}
