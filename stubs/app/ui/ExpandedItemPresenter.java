// Stands in for the Toolbar's expanded-action-view presenter read by DialogClickHandler kind 1.
package app.ui;

import menu.MenuEntry;

public class ExpandedItemPresenter {
    public MenuEntry expandedItem;
}
