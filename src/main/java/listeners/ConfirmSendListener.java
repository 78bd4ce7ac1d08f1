/*
 * Handles the confirm dialog's click by writing address into whichever of the three address fields
 * matches the button id stored in BaseActivity.pressedButton.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util.AppHelper;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;

/**
 * 送信先確認ダイアログの「登録」処理。
 * ContactPickClickListener が BaseActivity.pressedButton に残した押されたアドレスボタンの ID から、
 * 同じ番号のアドレス入力欄に選んだアドレスを入れる。
 */
public final class ConfirmSendListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ReassureSettingActivity activity;
    public final String label;
    public final String address;

    public ConfirmSendListener(ReassureSettingActivity activity, String label, String address, int type) {
        this.type = type;
        this.activity = activity;
        this.label = label;
        this.address = address;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Buttons and fields pair by number, so address_button2 fills address_edit_text2. When
        // pressedButton matches none of the three ids, nothing changes.
        for (int i = 1; i <= 3; i++) {
            if (BaseActivity.pressedButton.intValue() == AppHelper.getResourceId(activity, "address_button" + i, "id")) {
                ((EditText) activity.findViewByIdName("address_edit_text" + i)).setText(address);
            }
        }
    }
}
