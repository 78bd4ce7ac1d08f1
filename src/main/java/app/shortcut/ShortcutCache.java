/*
 * Keeps one process-wide, mutable list of ShortcutItem entries, reached through a static field.
 */
package app.shortcut;

import java.util.ArrayList;

public final class ShortcutCache {
    public static ArrayList<ShortcutItem> cache = new ArrayList<>();
}
