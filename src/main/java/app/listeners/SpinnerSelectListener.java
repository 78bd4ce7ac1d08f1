/*
 * Saves the settings screen's spinner choices to preferences: type 0 stores a theme code and
 * restarts the home screen, and any other type stores which phone app to use. Each instance counts
 * its calls and ignores the first one, which a Spinner sends when its initial selection is set
 * rather than when the user picks.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.SettingActivity;

// スピナーでアイテムが選択されたときの処理：mode指定（0-1）
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int type;
    public final SettingActivity activity; // 電話・テーマ共通

    /**
     * Never reset, so every call after the first counts as a user choice; the second call raises
     * it to 2 and saves.
     */
    public int selectionCount = 0;

    public SpinnerSelectListener(SettingActivity activity, int type) {
        this.type = type; // テーマ or 電話
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (type) {
            case 0 -> {
                selectionCount++;
                if (selectionCount > 1 /** 初回実行を無視して…、 */) {
                    // テーマが変更された場合にはビューを更新する：
                    String str = (String) ((Spinner)parent).getSelectedItem();
                    // Labels map to codes by exact text: 標準 gives 0, カンタン 050 通話 gives 2, and any
                    // other label also gives 0.
                    int code = "標準".equals(str) ? 0 : "カンタン 050 通話".equals(str) ? 2 : 0;
                    SettingActivity activity = this.activity;
                    activity.prefs.edit().putInt("theme_code", code).commit();
                    // commit has already written the code synchronously before MainActivity starts
                    // and this screen finishes.
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }
            default -> {
                selectionCount++;
                if (selectionCount > 1 /** 初回実行を無視して…、 */) {
                    // 選択された電話アプリを保存する
                    String str = (String) ((Spinner) parent).getSelectedItem();
                    int code = "カンタンスマホの電話".equals(str) ? 1 : 0;
                    this.activity.prefs.edit().putInt("dial_app", code).commit();
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
