/*
 * Shared base for the app's screens: onCreate hides the title bar and registers
 * systemDialogReceiver for close-system-dialogs broadcasts, and onDestroy unregisters it. A
 * contact pick comes back through onActivityResult, which reads phone numbers or email addresses
 * with readContactData and passes the array to the subclass's onContactsPicked. The static fields
 * are shared by every screen. readContactData overwrites contactName before onContactsPicked runs,
 * so subclasses can read the picked name there. Helper methods look views up by id or by
 * resource-name string and attach click listeners or typefaces to them.
 */
package jp.ne.brivario.home.activity;

import listeners.EntryClickListener;
import listeners.InsetsListener;
import listeners.ReceiverCompat;
import listeners.SystemDialogReceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import compat.ViewInsets;

import app.util.AppHelper;

/**
 * 基準Activity
 *
 *
 */
public abstract class BaseActivity extends Activity
{

    // 画面共通の状態
	public static Boolean resumeFlag = Boolean.FALSE;
	/**
	 * Display name of the last contact read by readContactData, replaced by a fixed placeholder
	 * when the contact row has no name; shared by every subclass.
	 */
	public static String contactName = "";
	public static Integer pressedButton = 0;
	public static int pickMode = 0;

	public AlertDialog dialog;

	/**
	 * API 35以上でウィンドウインセットのリスナーを設定
	 *
	 * @param id
	 */
	public final void applyWindowInsets(int id) {
		// The insets listener is attached only from API level 35 on; on older levels the view is
		// left as it is.
		if (Build.VERSION.SDK_INT >= 35) {
			View view = findViewById(id);
			InsetsListener insetsListener = new InsetsListener();
			ViewInsets.setInsetsListener(view, insetsListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバーを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// システムダイアログを閉じる通知を受け取る
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// From API level 33 the registration goes through ReceiverCompat; older levels call
		// registerReceiver directly with the same filter.
		if (Build.VERSION.SDK_INT >= 33) {
			ReceiverCompat.register(this, systemDialogReceiver, filter);
		} else {
			registerReceiver(systemDialogReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume of any subclass resets the shared flag to FALSE.
		resumeFlag = Boolean.FALSE;
	}

	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	  // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	  // caught and printed so onDestroy still completes.
	  try {
		  unregisterReceiver(systemDialogReceiver);
	  } catch (IllegalArgumentException e) {
		e.printStackTrace();
	  }
	}

	public void onSetup() {
	}

	/**
	 * 通話アプリ設定が外部の電話アプリのとき true を返します。未設定の場合は設定画面と同じく旧設定から決めます。
	 */
	public final boolean shouldOpenDialer() {
		// A stored dial_app value wins. If it is unset (-1), the older radio setting decides:
		// unset or 1 becomes 1 and anything else becomes 0. For example, an older value of 2 gives
		// 0, so the method returns true.
		int dial = PreferenceManager.getDefaultSharedPreferences(this).getInt("dial_app", -1);
		if (dial == -1) {
			dial = PreferenceManager.getDefaultSharedPreferences(this).getInt("advanced_setting_fusion_radio_button", -1);
			dial = (dial == -1 || dial == 1) ? 1 : 0;
		}
		return dial != 1;
	}

	/**
	 * 連絡先選択画面からの結果処理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 1 adds extra mode=1 to the Intent and then, having no break, falls
				// through to case 0 to read phone numbers. Request 3 reads email addresses. Any
				// other request code, or a result other than RESULT_OK, does nothing.
				case 1:
					data.putExtra("mode", 1);
				case 0:
					// 電話番号を読み込む
					String[] dataArr = readContactData(data, "phone_number");
					onContactsPicked(dataArr);
					break;
				case 3:
					String[] addresses = readContactData(data, "email");
					onContactsPicked(addresses);
					break;
			}
		}

	}

	/**
	 * 連絡先データ読み込み
	 *
	 * @param data
	 * @param key
	 * @return
	 */
    public final String[] readContactData(Intent data, String key)
    {
		// Stays empty when the picked URI has no row or the contact has no matching phone or email
		// rows, so onContactsPicked must handle a length of 0.
		String[] datas = new String[0];
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(data.getData(), null, null, null, null);
        if (cursor.moveToFirst()) {
           // データを取り出し
           String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
           BaseActivity.contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		   if (BaseActivity.contactName == null) {
			   BaseActivity.contactName = "(名前無し)";
           }

           Cursor c = null;
           // The phone or email rows are selected by the _ID taken from the first row of the
           // picked contact.
           if (key.equals("phone_number")) {
               // 電話番号を取り出し
               c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
           } else if (key.equals("email")) {
               // メールアドレス取り出し
               c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
           }

           if (c.moveToFirst()) {
               // The array is sized to the row count and filled in cursor order, with count as the
               // running index.
               datas = new String[c.getCount()];
               int count = 0;
               do {
                   if (key.equals("phone_number")) {
                       datas[count] = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                   } else if (key.equals("email")) {
                       datas[count] = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                   }
                   count++;
               } while (c.moveToNext());
           }

           c.close();
        }
        cursor.close();

        return datas;
    }

    public abstract void onContactsPicked(String[] key);
	
    public final View findViewByIdName(String idName) {
    	// The name is resolved as an "id" resource, so "safety_subject1" finds the view with id
    	// safety_subject1.
    	return findViewById(AppHelper.getResourceId(this, idName, "id"));
    }

    /**
     * クリック動作の設定
     *
     * @param activity
     * @param id
     * @param url
     * @param code
     */
    public final void bindClickAction(MainActivity activity, Integer id, String url, int code) {
        // Views missing from the current layout are skipped instead of failing on the listener
        // calls.
        if (findViewById(id) == null) {
        	// ビューがなければ何もしない
        	return;
        }
    	findViewById(id).setClickable(true);
    	findViewById(id).setOnClickListener(new EntryClickListener(activity, url, code));
    }

    /**
     * フォント設定
     *
     * @param name
     * @param count
     * @param tf
     */
    public final void applyTypefaceToViews(String name, Integer count, Typeface tf) {
    	// Ids are numbered from 1 to count inclusive, so name "label" with count 3 sets the
    	// typeface on label1, label2 and label3.
    	for (int j = 1; j <= count; j++) {
    		((TextView)findViewByIdName(name + j)).setTypeface(tf);
    	}
    }

    /**
     * リスナーセット処理
     *
     * @param id
     * @param listener
     */
    public final void setClickListenerById(int id, View.OnClickListener listener){
    	View view = findViewById(id);
    	if (view == null) {
    		return;
    	}
    	view.setClickable(true);
    	view.setOnClickListener(listener);
    }

    /**
     * As a field initializer it exists before onCreate registers it, and onDestroy unregisters
     * this same instance.
     */
    public final SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver(this);
}
