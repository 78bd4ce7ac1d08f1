/*
 * Handles the home screen's fixed buttons by mode and drives MainActivity's overlay state. Modes 2
 * and 5 set shownLayout to 1 or 0 and then redraw the matching layout. Modes 3 and 4 start
 * activities through AppHelper.startActivity, which shows a message instead of crashing when
 * nothing handles the intent.
 */
package app.listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.util.AppHelper;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * メイン画面のボタンのクリック処理：mode指定（1-5）
 * mode 1 is the speed-dial panel, which only takes the taps that fall between the dials, mode 2
 * (and the options-menu image) opens the setting overlay, mode 3 opens the dialer the dial-app setting names, mode 4 (the
 * extra frame of one device model) opens the choice of the default home app, and mode 5 (the
 * overlay's back arrow) closes the overlay.
 */
public final class IndexClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public IndexClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Builds a mode-2 listener that is bound to owner.
     */
    public IndexClickListener(MainActivity activity, MainActivity owner) {
        this(owner, 2);
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 1 -> {
                // 短縮ダイヤルの間のタップは何もしない
            }
            case 2 -> {
                // 設定画面を重ねて表示する
                activity.shownLayout = 1;
                activity.showSettingLayout();
            }
            case 3 -> {
                // 通話アプリ設定が外部の電話アプリなら端末のダイヤル画面を開く
                if (activity.shouldOpenDialer()) {
                    // The return keeps the in-app dialer from starting as well; without it, both
                    // dialers would open.
                    AppHelper.startActivity(activity, new Intent(Intent.ACTION_DIAL));
                    return;
                }
                Intent intent = new Intent();
                // The intent names FusionActivity in this package by explicit class, so only this
                // app's dialer can receive it.
                intent.setClassName(activity.getPackageName(), FusionActivity.class.getCanonicalName());
                AppHelper.startActivity(activity, intent);
            }
            case 4 -> AppHelper.startActivity(activity, new Intent(Settings.ACTION_HOME_SETTINGS));
            default -> {
                // 設定画面を閉じてホームに戻る
                activity.shownLayout = 0;
                activity.showHomeLayout();
            }
        }
    }
}
