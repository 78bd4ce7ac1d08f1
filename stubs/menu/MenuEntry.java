// Stands in for a menu item of the R8-copied menu classes, read by MenuRefreshRunnable mode 1 and DialogClickHandler kind 1.
package menu;

public class MenuEntry {
    public boolean enabled;
    public Object subMenu;
    public boolean actionViewExpanded;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }

    public boolean collapseActionView() {
        boolean wasExpanded = actionViewExpanded;
        actionViewExpanded = false;
        return wasExpanded;
    }
}
