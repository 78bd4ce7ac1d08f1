// Stands in for the Toolbar wrapper that DialogClickHandler kind 2 reads.
package app.ui;

import android.view.View;

public class ToolbarWrapper {
    public View view;
    public Object listener;
}
