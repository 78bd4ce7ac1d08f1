/*
 * Click handler shared by two screens. Mode 0 appends the label mapped from the clicked view's id
 * in buttonLabels to the static FusionActivity.dialedNumber and redraws it. It plays a tone from
 * toneMap when dtmfTone is non-zero. Any other mode maps the view id to a tile slot, stores it in
 * BaseActivity.pressedButton and raises resumeFlag to block further clicks. It then opens
 * AppListActivity, or leaves that to MainInitTask while the app list is still loading.
 * buttonLabels therefore holds strings in mode 0 and Integers in the other mode.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import app.util.AppHelper;

import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * FusionActivity の番号ボタンと MainActivity のタイルに共通のクリックリスナ。
 * mode で振る舞いを切り替える。
 */
public final class TileClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity owner;
    /**
     * Keyed by view id; every view this listener is set on needs an entry, since the lookups below
     * use the result directly.
     */
    public final HashMap buttonLabels;

    public TileClickListener(BaseActivity owner, HashMap buttonLabels, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.buttonLabels = buttonLabels;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Example: dialedNumber "03" and a view labelled "5" give "035"; the same label is the
            // key into toneMap, and the tone plays for 100 ms.
            case 0: {
                // ダイヤルパッドの数字ボタン
                FusionActivity.dialedNumber = FusionActivity.dialedNumber
                        + (String) this.buttonLabels.get(v.getId());
                ((FusionActivity) owner)
                        .showNumber(FusionActivity.dialedNumber);
                ((FusionActivity) owner)
                        .updateVisibility();
                // キー音を鳴らす
                if(((FusionActivity) owner).dtmfTone != 0) {
                    ((FusionActivity) owner).toneGenerator.startTone(
                            ((Integer) ((FusionActivity) owner).toneMap
                                    .get(this.buttonLabels.get(v.getId()))).intValue(), 100);
                }
                break;
            }
            default: {
                // メイン画面のタイル：アプリ一覧画面を開く
                if (BaseActivity.resumeFlag == false) {
                    // Set before the loading check, so a second tap while loading or while the
                    // list opens is ignored; it stays TRUE until other code, such as the
                    // ResetCallFlag listeners, clears it.
                    BaseActivity.resumeFlag = Boolean.TRUE;
                    int btnId = v.getId();
                    // pressedButton records which tile opened the list.
                    BaseActivity.pressedButton = ((Integer) buttonLabels.get(btnId));
                    // While the app list loads only pendingTileList is set, and MainInitTask opens
                    // the list when the load is done.
                    if (MainActivity.appListLoading) {
                        MainActivity.pendingTileList = true;
                    } else {
                        Intent i = new Intent();
                        Context context = owner;
                        // The own package name plus the canonical class name targets
                        // AppListActivity explicitly.
                        i.setClassName(context.getPackageName(), AppListActivity.class.getCanonicalName());
                        // The extra "mode" set to 1 travels with the intent; AppListActivity
                        // decides what it means.
                        i.putExtra("mode", 1);
                        AppHelper.startActivity(context, i);
                    }
                }
                break;
            }
        }
    }
}
