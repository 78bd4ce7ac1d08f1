/*
 * Holds one shortcut's icon, title, intent string and selected flag. Every field defaults to a
 * non-null value except icon.
 */
package app.shortcut;

import android.graphics.drawable.Drawable;

public final class ShortcutItem {
    public Drawable icon = null;
    public String title = "";
    public String intent = "";
    public boolean selected = false;
}
