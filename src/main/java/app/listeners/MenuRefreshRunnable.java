/*
 * Runnable with two uses chosen by mode. Mode 0 casts owner to MainActivity and posts a
 * DispatchRunnable wrapping this instance to its handler, so the work runs later on that handler's
 * thread. Any other mode closes the popup described by info, if there is one, with
 * closeImmediately raised only for that call. It then performs item on menu when the item is
 * enabled and has a submenu. The Object fields are cast at run time, so each mode needs the
 * matching types or a ClassCastException follows.
 */
package app.listeners;

import jp.ne.brivario.home.activity.MainActivity;
import menu.CascadePopup;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupMenuInfo;
import support.MenuHoverCallback;
import tasks.DispatchRunnable;

/**
 * mode で処理を切り替える Runnable。
 * <ul>
 *   <li>mode 0: MainActivity のハンドラへ処理を投げる</li>
 *   <li>それ以外: 開いているメニューを閉じ、サブメニューを持つ項目を実行する</li>
 * </ul>
 */
public final class MenuRefreshRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object info;
    public final Object item;
    public final Object menu;

    public MenuRefreshRunnable(Object owner, Object info, Object item, Object menu, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.info = info;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((MainActivity) owner).handler.post(
                        new DispatchRunnable(this, 3));
                break;
            }
            default: {
                // A null info means no popup is open, and only the item step runs.
                PopupMenuInfo info = (PopupMenuInfo) this.info;
                if (info != null) {
                    // メニューを閉じる間だけ即時クローズを有効にする
                    MenuHoverCallback callback = (MenuHoverCallback) owner;
                    ((CascadePopup) callback.popup).closeImmediately = true;
                    // closeImmediately is true only during this call and is set back right after,
                    // so later closes of the same popup do not see it.
                    info.menu.close(false);
                    ((CascadePopup) callback.popup).closeImmediately = false;
                }
                MenuEntry item = (MenuEntry) this.item;
                // Unlike info, item is dereferenced without a null check, so it must be set;
                // disabled items or items without a submenu get only the close.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuModel) menu).performItemAction(item, null, 4);
                }
            }
        }
    }
}
