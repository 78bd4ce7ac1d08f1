/*
 * Edits the reassurance mail settings: one sender, three recipient addresses and five subject/body
 * pairs. onCreate fills the fields from the default SharedPreferences and attaches the listeners,
 * and onPause writes every field back with commit. The activity is the TextWatcher for the sender
 * field and all ten subject/body fields, and any change rechecks only the sender field. The
 * recipient buttons start a contact pick. Its email addresses come back through onContactsPicked,
 * which shows a no-address notice, a confirm dialog or a choice list.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import app.listeners.ConfirmDialogListener;
import app.util.AppHelper;
import listeners.ConfirmSendListener;
import app.listeners.ContactPickClickListener;
import app.listeners.KeyboardHideFocusListener;
import app.listeners.RegisterListener;
import app.listeners.ResetCallFlagCancelListener;
import app.listeners.ResetCallFlagListener;

import dialogs.DialogHelper;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import javax.mail.internet.InternetAddress;

/**
 * ReassureSettingActivityクラス
 */
public class ReassureSettingActivity extends BaseActivity implements TextWatcher {

	// 選択中のメールアドレス
	public String selectedAddress = "";
	/**
	 * Set in onCreate and used again in onPause, so onPause relies on onCreate having run first.
	 */
	public SharedPreferences prefs;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reassure_setting); // 表示
		applyWindowInsets(R.id.reassure_setting_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// 設定画面から遷移なら
		if (getIntent() != null && getIntent().hasExtra("FROM") && getIntent().getStringExtra("FROM").equals(SettingActivity.class.getCanonicalName())) {
			// The refresh title is shown only when the FROM extra equals SettingActivity's
			// canonical name. A missing extra or any other value gives the default title.
			TextView textView = (TextView)findViewById(R.id.pagetitle);
			textView.setText(getString(R.string.refresh_activity_title));
		} else { // それ以外
			TextView textView = (TextView)findViewById(R.id.pagetitle);
			textView.setText(getString(R.string.reassure_setting_activity_title ));
		}

		// プリファレンスからデータを復元
		((EditText) findViewById(R.id.senderEditText)).setText(prefs.getString("sender_edit_text", ""));
		// Preference keys and view ids are paired by index: address_name1 to 3 fill
		// address_edit_text1 to 3, and safety_subject and safety_body 1 to 5 fill the fields of
		// the same names.
		for (int i = 1; i <= 3; i++) {
			((EditText) findViewByIdName("address_edit_text" + i)).setText(prefs.getString("address_name" + i, ""));
		}
		for (int i = 1; i <= 5; i++) {
			((EditText) findViewByIdName("safety_subject" + i)).setText(prefs.getString("safety_subject" + i, ""));
			((EditText) findViewByIdName("safety_body" + i)).setText(prefs.getString("safety_body" + i, ""));
		}

		findViewById(R.id.base_setting_back_button).setOnClickListener(new ContactPickClickListener(this, 0));

		// 送信元アドレスのテキストフィールドの設定とリスナー追加
		EditText senderEditText = (EditText) findViewById(R.id.senderEditText);
		senderEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		senderEditText.addTextChangedListener(this);
		senderEditText.setOnFocusChangeListener(new KeyboardHideFocusListener(this, 0));

		// アドレス設定ボタンのリスナー
		for (int i = 1; i <= 3; i++) {
			((Button)findViewByIdName("address_button" + i)).setOnClickListener(new ContactPickClickListener(this, 1));
		}

		// 件名・本文のテキストフィールドの設定とリスナー追加
		for (int i = 1; i <= 5; i++) {

			EditText safetyEditSubject = (EditText) findViewByIdName("safety_subject" + i);
			safetyEditSubject.setInputType(InputType.TYPE_CLASS_TEXT);
			safetyEditSubject.addTextChangedListener(this);
			safetyEditSubject.setOnFocusChangeListener(new KeyboardHideFocusListener(this, 1));

			EditText safetyEditBody = (EditText) findViewByIdName("safety_body" + i);
			safetyEditBody.setInputType(InputType.TYPE_CLASS_TEXT);
			safetyEditBody.addTextChangedListener(this);
			safetyEditBody.setOnFocusChangeListener(new KeyboardHideFocusListener(this, 2));

		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// editTextの値をプリファレンスに書き込む
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sender_edit_text", ((EditText) findViewById(R.id.senderEditText)).getText().toString());
		for (int i = 1; i <= 3; i++) {
            String address = ((EditText)findViewById(AppHelper.getResourceId(this, "address_edit_text" + i, "id"))).getText().toString();
            editor.putString("address_name" + i, address);
            if (address != null && Pattern.compile("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+").matcher(address).matches()) {
                editor.putString("address_name" + i, address);
                editor.putString("address_button" + i, address);
            }
		}
		for (int i = 1; i <= 5; i++) {
			editor.putString("safety_subject" + i, ((EditText)findViewById(AppHelper.getResourceId(this, "safety_subject" + i, "id"))).getText().toString());
			editor.putString("safety_body" + i, ((EditText)findViewById(AppHelper.getResourceId(this, "safety_body" + i, "id"))).getText().toString());
		}
		// commit writes synchronously, so the values are stored before onPause returns.
		editor.commit();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Whichever field changed, only the sender text is checked. The message is hidden first
		// and shown again only if building an InternetAddress with that text as the personal name
		// throws UnsupportedEncodingException.
		try {
			EditText enterText = (EditText)findViewById(R.id.senderEditText);
			findViewById(R.id.senderMsg).setVisibility(View.GONE);
			new InternetAddress("", enterText.getText().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			findViewById(R.id.senderMsg).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onContactsPicked(String[] addresses) {
		// No addresses gives a notice naming the contact, exactly one goes straight to the confirm
		// dialog, and two or more give a single-choice list.
		if (addresses.length <= 0) {
			AlertDialog.Builder builder = DialogHelper.createDialog(this, String.format(getString(R.string.no_email), BaseActivity.contactName), "");
			builder.setPositiveButton(getString(R.string.close_msg), new ResetCallFlagListener(2));
			DialogHelper.showDialog(this, builder);
		} else if (addresses.length == 1) {
			showConfirmDialog(addresses[0], BaseActivity.contactName);
		} else {
			// 複数ある時はラジオボタンで表示
			this.selectedAddress = addresses[0];
			AlertDialog.Builder builder = DialogHelper.createChoiceDialog(this, R.string.select_menu_title_email);
			builder.setSingleChoiceItems(addresses, 0, new RegisterListener(this, addresses, 3));
			builder.setPositiveButton(getString(R.string.choice), new ConfirmDialogListener(this, 0));
			DialogHelper.showDialog(this, builder);
		}
	}

	/**
	 * 送信先確認画面
	 *
	 * @param address
	 * @param name
	 */
	public final void showConfirmDialog(String address, String name) {
		// The dialog body puts the name and the address on separate lines. The positive button
		// passes both to ConfirmSendListener, and a cancel is handled by
		// ResetCallFlagCancelListener with code 2.
		AlertDialog.Builder builder = DialogHelper.createDialog(this, name + "\n" + address, getString(R.string.reassure_confirm_dialog_title));
		builder.setPositiveButton(getString(R.string.regist_msg), new ConfirmSendListener(this, name, address, 1));
		builder.setOnCancelListener(new ResetCallFlagCancelListener(2));
		DialogHelper.showDialog(this, builder);
	}

}
