/*
 * Handles dialog buttons; mode decides how value and owner are cast. Modes 1 and 2 rewrite one
 * speed dial's index_name and index_tel preferences on MainActivity, commit them synchronously,
 * redraw that dial's labels and clear the shared resumeFlag. Mode 3 only records a choice on
 * ReassureSettingActivity. A value or owner of the wrong type for the mode fails with
 * ClassCastException.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.MainActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;

/**
 * 短縮ダイヤルの登録・削除とメールアドレスの選択：mode指定（1-3）
 * mode 1 deletes the speed dial whose number is held in value (an Integer), mode 2 registers the
 * number in value (a String) under the contact's name for the speed dial in pressedButton, and
 * mode 3 keeps the address picked from value (a String[]) in ReassureSettingActivity.
 */
public final class RegisterListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity owner;
    public final Object value;

    public RegisterListener(BaseActivity owner, Object value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1 -> {
                MainActivity activity = (MainActivity) owner;
                Integer index = (Integer) value;
                SharedPreferences.Editor editor = activity.prefs.edit();
                // Deleting stores empty strings under both keys instead of removing them. For
                // example, index 4 empties 4_name and 4_tel.
                editor.putString(index + "_name", "");
                editor.putString(index + "_tel", "");
                editor.commit();
                // The same index is passed for both arguments, as in mode 2.
                activity.updateSpeedDialLabels(index, index);
                BaseActivity.resumeFlag = Boolean.FALSE;
            }
            case 2 -> {
                MainActivity activity = (MainActivity) owner;
                Integer index = BaseActivity.pressedButton;
                SharedPreferences.Editor editor = activity.prefs.edit();
                // The name comes from the shared BaseActivity.contactName, while the number comes
                // from this listener's value.
                editor.putString(index + "_name", BaseActivity.contactName);
                editor.putString(index + "_tel", (String) value);
                editor.commit();
                activity.updateSpeedDialLabels(index, index);
                BaseActivity.resumeFlag = Boolean.FALSE;
            }
            // which is the index of the tapped row, so value must be the same array the dialog
            // lists.
            default -> ((ReassureSettingActivity) owner).selectedAddress = ((String[]) value)[which];
        }
    }
}
