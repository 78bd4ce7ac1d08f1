// Stands in for the R8-copied open-popup record that MenuRefreshRunnable mode 1 closes.
package menu;

public class PopupMenuInfo {
    public MenuBuilder menu;
}
