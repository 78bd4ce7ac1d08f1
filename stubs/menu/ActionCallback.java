// Stands in for the R8-copied menu presenter callback that AppUtils implements.
package menu;

public interface ActionCallback {
    boolean onOpenSubMenu(MenuBuilder menuBuilder);

    void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing);
}
