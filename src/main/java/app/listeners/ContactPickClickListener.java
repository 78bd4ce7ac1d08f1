/*
 * Handles two buttons on the reassure settings screen: type 0 closes the screen, and any other
 * type opens the contacts picker.
 */
package app.listeners;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;

// 終了と連絡先選択のクリックリスナー：mode指定（0-1）
public final class ContactPickClickListener implements View.OnClickListener {
    public final int type;
    public final ReassureSettingActivity activity;

    public ContactPickClickListener(ReassureSettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0 -> activity.finish();
            default -> {
                // 押されたビューのIDを保持して連絡先ピッカーを開く
                BaseActivity.pressedButton = v.getId();
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                activity.startActivityForResult(intent, 3);
            }
        }
    }
}
