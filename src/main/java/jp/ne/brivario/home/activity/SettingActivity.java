/*
 * Settings screen for the internet base URL, the theme and the phone app used for calls. onCreate
 * restores the URL from preferences, fills both spinners with their saved selection and shows the
 * version name. onPause saves the URL with commit. As TextWatcher on the URL field, the activity
 * shows a hint while the URL is typed, and dispatchKeyEvent blocks the back key while isValidUrl
 * rejects it. refreshTitle enables the save button only when a stored title exists.
 */
package jp.ne.brivario.home.activity;

import jp.ne.brivario.home.R;

import app.listeners.ActionClickListener;
import app.listeners.SearchFocusListener;
import app.listeners.SettingClickListener;
import app.listeners.SpinnerSelectListener;
import app.util.AppHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 設定画面
 *
 */
public class SettingActivity extends BaseActivity  implements TextWatcher
{
	public SharedPreferences prefs;
	public EditText baseUrlEdit;
	public Button saveButton;
	public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        applyWindowInsets(R.id.setting_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// These are kept as fields because afterTextChanged, refreshTitle, onPause and
		// dispatchKeyEvent use them after onCreate.
		baseUrlEdit = ((EditText)findViewById(R.id.url));
		this.saveButton = ((Button)findViewById(R.id.base_setting_save_button));
    	titleView = (TextView)findViewById(R.id.title);

    	// 戻るボタン
    	findViewById(R.id.base_setting_back_button).setOnClickListener(new SettingClickListener(this, 0));
    	titleView.setOnClickListener(new ActionClickListener(this, 3));

		// URL入力欄の設定
	    baseUrlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		baseUrlEdit.addTextChangedListener(this);
		baseUrlEdit.setOnFocusChangeListener(new SearchFocusListener(this, 0));

		// 編集中インターネットURLの復元
		String baseUrl = prefs.getString("advanced_setting_internet_base_url", "");
		baseUrlEdit.setText(baseUrl);
		// Runs only after saveButton is assigned, because refreshTitle calls setEnabled on it.
		refreshTitle();

		this.saveButton.setOnClickListener(new SettingClickListener(this, 1));

		// テーマコントロール - Start
		Spinner themeSpinner = (Spinner)findViewById(R.id.themeSpinner);
		ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themeAdapter.add("標準");
		themeAdapter.add("カンタン 050 通話");
		themeSpinner.setAdapter(themeAdapter);
		int themeCode = prefs.getInt("theme_code", 0);
		// Only theme_code 2 selects the second entry; any other stored value, including the
		// default 0, selects the first.
		if (themeCode == 2) {
			themeSpinner.setSelection(1);
		} else {
			themeSpinner.setSelection(0);
		}

		// 選択時のリスナー
		themeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 0));

		// テーマコントロール - End

        // 通話アプリ
        Spinner spinner = (Spinner)findViewById(R.id.dialSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("カンタンスマホの電話");
        adapter.add("外部の電話アプリ");
        spinner.setAdapter(adapter);

		// 選択時のリスナー
        spinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 1));

		// 通話アプリ設定の復元
		int dial = prefs.getInt("dial_app", -1);
		// Same fallback as BaseActivity.shouldOpenDialer. dial 1 selects index 0 and any other
		// value selects index 1. For example, an older setting of 0 gives dial 0, which selects
		// index 1.
		if (dial == -1) {
			// 未設定なら旧設定から決める
			dial = prefs.getInt("advanced_setting_fusion_radio_button", -1);
			if (dial == -1 || dial == 1) {
				dial = 1;
			} else {
				dial = 0;
			}
		}

		if (dial == 1) {
			spinner.setSelection(0);
		} else {
			spinner.setSelection(1);
		}

		// バージョン情報表示
		TextView versionView = (TextView)findViewById(R.id.app_version);
		versionView.setText(getString(R.string.version) + AppHelper.getVersionName(this));

    }

	public static boolean isValidUrl(String url) {
    	// 空ならok
    	if (TextUtils.isEmpty(url.trim())) {
    		return true;
    	}
    	// httpで始まってないとダメ
    	if (!url.startsWith("http")) {
    		return false;
    	}

    	// 形式も
    	Pattern pattern = Patterns.WEB_URL;
    	return pattern.matcher(url).matches();
	}

	@Override
	public final void onContactsPicked(String[] phones) {
	}

	@Override
    public final void onPause() {
		super.onPause();

		// editTextの値をプリファレンスに書き込む
		String url = baseUrlEdit.getText().toString();
		SharedPreferences.Editor editor = prefs.edit();
		// The URL is stored even when it is invalid; only the back key checks validity.
		editor.putString("advanced_setting_internet_base_url", url);
		editor.commit();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		TextView urlMsg = (TextView)findViewById(R.id.urlMsg);
		if (TextUtils.isEmpty(s.toString())) {
			urlMsg.setText("");
		} else if (s.length() <= getString(R.string.top_url).length() && !s.toString().startsWith(getString(R.string.top_url).substring(0, (s.length())))) {
				urlMsg.setText(getString(R.string.url_confirm3));
		} else {
			// Text up to top_url's length that passed the prefix check clears the message. Longer
			// text must pass isValidUrl, otherwise url_confirm1 is shown.
			if (s.length() <= getString(R.string.top_url).length() || isValidUrl(s.toString())) {
				urlMsg.setText("");
			} else {
				urlMsg.setText(getString(R.string.url_confirm1));
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public final void refreshTitle() {
		boolean isEmpty = false;
		TextView tvInfo = (TextView)findViewById(R.id.base_setting_title);
		String title = prefs.getString("emailApplicationTitle", "");
		// saveButton ends up disabled exactly when no emailApplicationTitle is stored, and the
		// placeholder title is shown instead.
		if(TextUtils.isEmpty(title)) {
			tvInfo.setText(getString(R.string.title_non));
			isEmpty = true;
		} else {
			tvInfo.setText(title);
		}

		if(isEmpty) {
			this.saveButton.setEnabled(false);
		} else {
			this.saveButton.setEnabled(true);
		}

	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back-key down with an invalid URL shows a toast and consumes the event, so the
			// screen stays open.
			if (!isValidUrl(baseUrlEdit.getText().toString())) {
				AppHelper.showToast(this, getResources().getString(R.string.url_confirm1));
				return true;
			}
			// After finish the event is still passed to super, so the default back handling also
			// runs.
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

}
