// Stands in for the R8-copied menu that MenuRefreshRunnable mode 1 asks to run an item.
package menu;

public class MenuModel {
    public MenuEntry performedItem;

    public boolean performItemAction(MenuEntry item, Object presenter, int flags) {
        if (!item.isEnabled()) {
            return false;
        }
        performedItem = item;
        return true;
    }
}
