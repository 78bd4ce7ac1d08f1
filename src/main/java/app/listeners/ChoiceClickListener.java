/*
 * Stores the tapped entry choices[which] in a static field: FusionActivity.selectedNumber in mode
 * 0, MainActivity.selectedItem otherwise. DismissOrRedialListener and ConfirmActionListener read
 * those fields later.
 */
package app.listeners;

import android.content.DialogInterface;

import jp.ne.brivario.home.activity.FusionActivity;
import jp.ne.brivario.home.activity.MainActivity;

/**
 * FusionActivity / MainActivity の選択肢ダイアログに共通の OnClickListener。
 * 選ばれた項目を保存する。
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    public final String[] choices;
    public final int mode;

    public ChoiceClickListener(String[] choices, int mode) {
        this.mode = mode;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // which must be a valid index into choices; a negative button value would throw
                // ArrayIndexOutOfBoundsException.
                FusionActivity.selectedNumber = choices[which];
                break;
            }
            default: {
                MainActivity.selectedItem = choices[which];
            }
        }
    }
}
