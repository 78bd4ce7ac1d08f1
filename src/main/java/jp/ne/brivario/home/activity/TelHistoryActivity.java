/*
 * Shows the device call log in two lists, all calls and missed calls only, and lets the user dial,
 * open or add a contact, or delete single entries. Each onResume checks READ_CALL_LOG, reads the
 * log on a worker thread into fresh lists, and posts them to the UI thread, which stores them,
 * wires the buttons, binds one HistoryAdapter per list and restores scroll positions. A missed
 * call is the same HistoryItem object in both lists, which lets deletion remove it from both.
 * Deleting stores a pending request in fields so it can survive a WRITE_CALL_LOG request before
 * deleteCallLogs runs. Scroll positions live in static HomeApplication fields, saved before
 * opening the contact editor and restored after the next load.
 */
package jp.ne.brivario.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.util.AppHelper;

import jp.ne.brivario.home.HomeApplication;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.util.ButtonLogger;
import dialogs.DialogHelper;
import jp.ne.brivario.home.view.CustomListView;

/**
 * 携帯電話の通話履歴画面のActivity
 */
public class TelHistoryActivity extends BaseActivity {

	/**
	 * Values for selectedTab; updateFilterTabs shows the matching list, and the delete dialog logs
	 * which tab was active.
	 */
	private final int FILTER_ALL = 0;
	private final int FILTER_MISSED = 1;
	int selectedTab = FILTER_ALL;

	/**
	 * Final int fields set from compile-time constants count as constant variables, which is why
	 * buildHistoryItem can use them as switch case labels.
	 */
	private final int TYPE_INCOMING = CallLog.Calls.INCOMING_TYPE;
	private final int TYPE_OUTGOING = CallLog.Calls.OUTGOING_TYPE;
	private final int TYPE_MISSED = CallLog.Calls.MISSED_TYPE;

	/**
	 * Values for editMode, toggled by the delete header button and read by getView and
	 * setItemClickMode to choose row icons and tap behaviour.
	 */
	private final int MODE_NORMAL = 10;
	private final int MODE_DELETE = 11;
	int editMode = MODE_NORMAL;

	/**
	 * onRequestPermissionsResult tells the two permission requests apart by these codes.
	 */
	private static final int REQUEST_READ_LOG = 9000;
	private static final int REQUEST_WRITE_LOG = 9001;

	/**
	 * Null until the first load posts its result; afterwards the same list objects are held by the
	 * adapters, so changes here show up in the lists after notifyDataSetChanged or a rebind.
	 */
	private List<HistoryItem> allCalls;
	private List<HistoryItem> missedCalls;

	// 通話ログの読み取り権限が拒否されたら、この画面では再要求しない
	private boolean readLogRefused;

	// 履歴アイテム
	private final class HistoryItem {
		// アドレス区分（1:連絡先登録済み 2:未登録 3:件数上限の行）
		public int addressType = 0;
		// iconRes
		int iconRes = 0;
		// 名称
		String displayName = "";
		// 日時
		String dateText = "";
		// 電話番号
		String number = "";
		// 通話種別
		String callType = "0";
		// データベースからの連絡先ID
		long contactId;
		// callId
		long callId;
		// lookupKey
		String lookupKey;
		// 未使用
		private String pendingLabel = "";

		/**
		 * アドレスタイプをセットします。
		 * 
		 * @param addressType
		 *            アドレスタイプ
		 */
		public void setAddressType(Integer addressType) {
			this.addressType = addressType;
		}

		/**
		 * アイコンをセットします。
		 * 
		 * @param iconRes
		 *            アイコン
		 */
		void setIconRes(Integer iconRes) {
			this.iconRes = iconRes;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_history);

		// Clearing the saved positions makes a newly created screen start at the top, since
		// restoreListPosition does nothing while they are null.
		selectedTab = FILTER_ALL;
		editMode = MODE_NORMAL;
		HomeApplication.listPosition = null;
		HomeApplication.otherListPosition = null;
		HomeApplication.otherListOffset = null;
		HomeApplication.listOffset = null;
	}

	@Override
	public final void onContactsPicked(String[] numbers) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// 画面表示時に、通話ログの読み取り権限チェック
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
			// Without READ_CALL_LOG nothing is loaded. The lists stay empty until a later onResume
			// finds the permission granted. It is asked again only until the user refuses.
			if (!readLogRefused) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, REQUEST_READ_LOG);
			}
		} else {

			// Created on the UI thread inside onResume, so everything posted to it runs on the
			// main thread.
			final Handler handler = new Handler();
			// Both provider queries, the call log and a contact lookup per row, run on this thread
			// rather than the UI thread.
			Thread thread = new Thread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {

					// New lists on every load, filled here and handed to the fields only in the UI
					// post below, so a pause or another load meanwhile does not touch them.
					final List<HistoryItem> allCalls = new ArrayList<HistoryItem>();
					final List<HistoryItem> missedCalls = new ArrayList<HistoryItem>();

					Cursor c = getContentResolver().query(
							CallLog.Calls.CONTENT_URI,
							null, null, null,
							CallLog.Calls.DATE + " DESC");
					
					// With an empty call log both lists stay empty but are still posted and bound.
					if (c.moveToFirst()) {

						// count rises for every cursor row read, including rows skipped for an
						// empty number or dropped by buildHistoryItem. If rows 98 and 99 have no
						// number, the limit row follows the first added item read at count 100 or
						// above, so fewer than 100 items appear before it.
						int count = 0;
						do {
							count++;
							// 通話履歴の番号が空欄のものは除外とする
							String number = AppHelper.formatNumber(TelHistoryActivity.this, c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)), false).toString();
							if (TextUtils.isEmpty(number)) {
								continue;
							}

							// A null item, from an IllegalArgumentException inside
							// buildHistoryItem, leaves the row out.
							HistoryItem item = buildHistoryItem(c);
							if (item != null) {
								allCalls.add(item);

								// The same object goes into both lists; removeFromLists relies on
								// this to find it in the other list.
								if (Integer.parseInt(item.callType) == TYPE_MISSED) {
									missedCalls.add(item);
								}

								// 履歴が100件に達したら、上限を示す行を追加して終了する
								if (count >= 100) {
									// The limit row is added to allCalls only; it keeps an empty
									// number, callType "0" and iconRes 0, and getView styles it by
									// addressType 3.
									HistoryItem endItem = new HistoryItem();
									endItem.displayName = getString(R.string.fusion_history_over);
									endItem.setAddressType(3);
									allCalls.add(endItem);

									break;
								}
							}
						} while (c.moveToNext());
					}
					c.close();

					// UIスレッドに指示する
					handler.post(new Runnable() {
						@Override
						public void run() {
							TelHistoryActivity.this.allCalls = allCalls;
							TelHistoryActivity.this.missedCalls = missedCalls;

							// 履歴画面を終了するボタンの押下
							findViewById(R.id.back_to_dial_activity).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ButtonLogger.log(TelHistoryActivity.this, R.id.back_to_dial_activity);
									finish();
								}
							});

							// 履歴削除ボタンの押下
							findViewById(R.id.tel_history_delete_button).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 編集モードのヘッダUIを取得
									TextView deleteTitle = (TextView) findViewById(R.id.delete_tel_history_title);
									ImageView deleteIcon = (ImageView) findViewById(R.id.tel_history_delete_icon);

									// 通常モードの場合の処理
									if (editMode == MODE_NORMAL) {
										// 編集モードに遷移
										editMode = MODE_DELETE;

										// Entering delete mode shows the default title with a
										// check icon; leaving it restores the delete title and
										// icon.
										deleteTitle.setText(R.string.history_default_title);
										deleteIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_check, null));

									} else {
										// 通常モードに遷移
										editMode = MODE_NORMAL;

										deleteTitle.setText(R.string.history_delete_title);
										deleteIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_delete, null));
									}

									// すべての着信履歴のアイテムごとに処理
									CustomListView listView = (CustomListView) findViewById(R.id.history_all_list);
									// Refreshes the row tap listener so that taps stop dialling in
									// delete mode and dial again in normal mode.
									setItemClickMode(listView);

									for (int i = 0; i < listView.getChildCount(); i++) {

										ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();

										// 通常モードのとき、着信ステータスアイコンを表示
										if (editMode == MODE_NORMAL){
											holder.statusImage.setVisibility(View.VISIBLE);
											holder.deleteImage.setVisibility(View.GONE);
											holder.pressLayer.setClickable(false);
										}

										// 削除モードのとき、削除アイコンを表示
										else if (editMode == MODE_DELETE){
											holder.statusImage.setVisibility(View.GONE);
											holder.deleteImage.setVisibility(View.VISIBLE);
											holder.pressLayer.setClickable(true);
										}

										// 「以降は〜」を表示しているときは、両方のアイコンを非表示
										if (holder.holderAddressType == 3){
											holder.statusImage.setVisibility(View.GONE);
											holder.deleteImage.setVisibility(View.GONE);
										}
									}

									// 不在着信履歴のアイテムごとに処理
									listView = (CustomListView) findViewById(R.id.history_missed_call_list);
									setItemClickMode(listView);

									for (int i = 0; i < listView.getChildCount(); i++) {

										ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();

										// 通常モードのとき、着信ステータスアイコンを表示
										if (editMode == MODE_NORMAL){
											holder.statusImage.setVisibility(View.VISIBLE);
											holder.deleteImage.setVisibility(View.GONE);
											holder.pressLayer.setClickable(false);
										}

										// 削除モードのとき、削除アイコンを表示
										else if (editMode == MODE_DELETE){
											holder.statusImage.setVisibility(View.GONE);
											holder.deleteImage.setVisibility(View.VISIBLE);
											holder.pressLayer.setClickable(true);
										}

										// 「以降は〜」を表示しているときは、両方のアイコンを非表示
										if (holder.holderAddressType == 3){
											holder.statusImage.setVisibility(View.GONE);
											holder.deleteImage.setVisibility(View.GONE);
										}
									}
								}
							});

							// 「全部」ボタンの押下
							findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ButtonLogger.log(TelHistoryActivity.this, R.id.select_all);
									// selectedTab is what the next onResume shows again, so it
									// must follow the visible tab.
									updateFilterTabs(FILTER_ALL);
									selectedTab = FILTER_ALL;
								}
							});

							// 「不在着信」ボタンの押下
							findViewById(R.id.select_missedCall).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ButtonLogger.log(TelHistoryActivity.this, R.id.select_missedCall);
									updateFilterTabs(FILTER_MISSED);
									selectedTab = FILTER_MISSED;
								}
							});

							// UI部分にバインド
							setItemClickMode(bindList(allCalls, R.id.history_all_list));
							setItemClickMode(bindList(missedCalls, R.id.history_missed_call_list));

							// 新しいアダプタのバインド後に、保存したスクロール位置を戻す
							restoreListPosition(R.id.history_all_list);
							restoreListPosition(R.id.history_missed_call_list);
						}
					});
				}
			});
			thread.start();

			// スレッド中のUI処理待ちの間に処理
			updateFilterTabs(selectedTab);
		}
	}

	/**
	 * リクエストへの結果に対する処理を行います。
	 * 
	 * @param requestCode   リクエストコード
	 * @param permissions   パーミッションの配列
	 * @param grantResults  パーミッションの結果配列
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
		case REQUEST_READ_LOG:
			// A grant does no loading here; the log is read when onResume runs with the permission
			// granted.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				// Stays set for this Activity instance only, so onResume stops asking until the
				// screen is recreated.
				readLogRefused = true;
				// 権限の説明を表示すべきかどうかでダイアログの内容を切り替える
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					showPermissionDialog(requestCode, false);
				} else {
					showPermissionDialog(requestCode, true);
				}
			}
			break;
		case REQUEST_WRITE_LOG:
			// The pending fields were filled by the delete dialog before the permission was
			// requested, so the same delete can run now.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 削除処理を実行
				deleteCallLogs(deleteResolver, deleteSelection, deleteArgs, deleteListId, deletePosition);
				// 削除リクエストを破棄
				clearPendingDelete();
			} else {
				// 権限の説明を表示すべきかどうかでダイアログの内容を切り替える
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					showPermissionDialog(requestCode, false);
				} else {
					showPermissionDialog(requestCode, true);
				}
			}
			break;
		default:
			// Other request codes go to BaseActivity.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Each list reads the position and offset saveListPosition kept for it. Nothing happens
	 * unless both are non-null.
	 */
	private void restoreListPosition(int listId) {
		// history_all_list uses listPosition and listOffset; any other id uses the other pair.
		Integer position = listId == R.id.history_all_list ? HomeApplication.listPosition : HomeApplication.otherListPosition;
		Integer offset = listId == R.id.history_all_list ? HomeApplication.listOffset : HomeApplication.otherListOffset;

		if (position != null && offset != null) {
			ListView list = (ListView) findViewById(listId);
			// Puts the saved item at the saved pixel offset from the top of the list.
			list.setSelectionFromTop(position, offset);
			list.deferNotifyDataSetChanged();
		}
	}

	/**
	 * フィルターボタンの表示更新を行います。
	 * 
	 * @param typeId
	 *            表示するタブ（0:全部 1:不在着信）
	 */
	final void updateFilterTabs(int typeId) {

		// A typeId other than FILTER_ALL or FILTER_MISSED changes nothing.
		if (typeId == FILTER_ALL) {
			findViewById(R.id.history_missed_call_list).setVisibility(View.GONE);
			findViewById(R.id.history_all_list).setVisibility(View.VISIBLE);
			findViewById(R.id.select_all).setBackgroundColor(getResources().getColor(R.color.select_on));
			findViewById(R.id.select_missedCall).setBackgroundColor(getResources().getColor(R.color.select_off));

		} else if (typeId == FILTER_MISSED) {
			findViewById(R.id.history_missed_call_list).setVisibility(View.VISIBLE);
			findViewById(R.id.history_all_list).setVisibility(View.GONE);
			findViewById(R.id.select_all).setBackgroundColor(getResources().getColor(R.color.select_off));
			findViewById(R.id.select_missedCall).setBackgroundColor(getResources().getColor(R.color.select_on));
		}
	}

	/**
	 * リストへのバインド処理を行います。
	 * 
	 * @param list
	 *            通話履歴アイテムのリスト
	 * @param listId
	 *            リストID
	 * @return CustomListView オブジェクト
	 */
	private CustomListView bindList(List<HistoryItem> list, Integer listId) {

		// A null list leaves the adapter null, so setAdapter empties the list view.
		HistoryAdapter adapter = null;

		if (list != null) {
			adapter = new HistoryAdapter(this, list);
			adapter.notifyDataSetChanged();
		}
		CustomListView view = (CustomListView) findViewById(listId);
		view.setAdapter(adapter);

		return view;
	}

	/**
	 * Pending delete request, filled in the delete dialog, used directly or after WRITE_CALL_LOG
	 * is granted, then reset by clearPendingDelete.
	 */
	private ContentResolver deleteResolver;
	private String deleteSelection;
	private String[] deleteArgs;
	private int deleteListId;
	private int deletePosition;

	/**
	 * 通話ログを削除処理を行います。
	 * 
	 * @param resolver
	 *            コンテントリゾルバ
	 * @param selection
	 *            選択条件
	 * @param selectionArgs
	 *            通話ログID
	 * @param listId
	 *            リストID
	 * @param position
	 *            位置
	 */
	@SuppressLint("MissingPermission")
	private void deleteCallLogs(ContentResolver resolver, String selection, String[] selectionArgs, int listId, int position) {

		try {
			// 該当のレコードを削除
			int ret = resolver.delete(CallLog.Calls.CONTENT_URI, selection, selectionArgs);

			// 削除が成功している場合の処理
			if (ret != -1) {
				// position indexes the list whose row was tapped; the same object is then taken
				// out of the other list. Deleting missedCalls[2] also removes that item from
				// allCalls.
				if (listId == R.id.history_all_list) {
					// リスト間の要素を除去
					removeFromLists(position, allCalls, missedCalls);

				} else if (listId == R.id.history_missed_call_list) {
					removeFromLists(position, missedCalls, allCalls);
				}

				// A new query gives the remaining row count, which decides whether the limit row
				// still belongs.
				Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");

				// 履歴が100件未満であれば、上限を示す行を削除する
				if (cursor.getCount() < 100 && allCalls.size() > 0) {

					HistoryItem limitItem = allCalls.get(allCalls.size() - 1);
					if (limitItem.addressType == 3) {
						allCalls.remove(allCalls.size() - 1);
					}

				} else if (cursor.move(100) && allCalls.size() > 0 && allCalls.get(allCalls.size() - 1).addressType == 3) {
					// 上限を示す行の手前に100番目のアイテムを追加

					HistoryItem index100Item = buildHistoryItem(cursor);
					// A call with an empty number is left out, as it is at load.
					if (index100Item != null && !TextUtils.isEmpty(index100Item.number)) {
						// size()-1 places the new item just before the limit row, which this
						// branch has checked is the last element.
						allCalls.add(allCalls.size() - 1, index100Item);
						// The new missed item is appended to the end of missedCalls.
						if (Integer.parseInt(index100Item.callType) == TYPE_MISSED) {
							missedCalls.add(index100Item);
						}
					}
				}
				cursor.close();

				// レコード削除後のデータをリストにバインドする
				bindList(allCalls, R.id.history_all_list);
				bindList(missedCalls, R.id.history_missed_call_list);
			}

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 削除リクエストの情報を破棄します。
	 */
	public final void clearPendingDelete() {
		deleteResolver = null;
		deleteSelection = null;
		deleteArgs = null;
		deleteListId = 0;
		deletePosition = 0;
	}

	/**
	 * 通話履歴アイテムオブジェクトの生成を行います。
	 * 
	 * @param callLogCursor
	 *            通話履歴カーソル
	 * @return 通話履歴アイテムオブジェクト
	 */
	@SuppressWarnings("deprecation")
	private final HistoryItem buildHistoryItem(Cursor callLogCursor) {

		// Any IllegalArgumentException inside the try makes this method return null instead of a
		// half-filled item.
		HistoryItem item = null;

		try {

			item = new HistoryItem();

			String number = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));

			// 電話番号を元に連絡先ID、名称を検索する
			HashMap<String, String> contactInfo = new HashMap<>();

			if (!TextUtils.isEmpty(number)) {

				// The contact lookup uses the formatted number, URI-encoded as a path segment of
				// the PhoneLookup filter URI.
				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(AppHelper.formatNumber(this, number, false).toString()));

				Cursor c = getContentResolver().query(
						uri,
						new String[]{
								ContactsContract.PhoneLookup._ID,
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.PhoneLookup.LOOKUP_KEY},
						null, null, null);

				// Only the first matching contact is used.
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup._ID));
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String lookupkey = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
					c.close();

					contactInfo.put("id", id);
					contactInfo.put("displayName", name);
					contactInfo.put("lookupKey", lookupkey);
				} else {
					c.close();
				}
			}

			String displayName;
			// A contact counts as found when its id is non-empty; the id string is parsed into
			// contactId.
			if (!TextUtils.isEmpty(contactInfo.get("id"))) {
				displayName = contactInfo.get("displayName");
				item.contactId = Long.valueOf(contactInfo.get("id"));
				item.lookupKey = contactInfo.get("lookupKey");

			} else {
				displayName = "";
			}

			// 削除時に使うので保持しておく
			item.callId = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls._ID));

			// 名称の表示は連絡先名称、なければ電話番号
			String displayNameStr = !TextUtils.isEmpty(displayName) ? displayName : AppHelper.formatNumber(TelHistoryActivity.this, number, false).toString();

			// 連絡先に登録済みなら1、未登録なら2
			Integer addressType = !TextUtils.isEmpty(displayName) ? 1 : 2;

			item.setAddressType(addressType);
			item.displayName = displayNameStr;

			// 着信or発信or不在着信
			String type = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
			item.callType = type;

			// 日時の表示
			Date date = new Date(callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE)));
			// Formats with the pattern from resources in the default locale and time zone.
			String dateString = new SimpleDateFormat(getResources().getString(R.string.fusion_history_date_format)).format(date);

			// 着信種別によるラベル文字列の表示「[着信]」もしくは「[発信]」
			String label;
			// The type column is parsed as an int; type 3 gives "[不在]" and the missed icon. The
			// default branch sets no icon, so iconRes stays 0.
			switch (Integer.parseInt(type)) {
			case TYPE_MISSED:
				label = "[不在]";
				item.setIconRes(R.drawable.icon_missed_call);
				break;
			case TYPE_INCOMING:
				label = "[着信]";
				item.setIconRes(R.drawable.icon_incoming);
				break;
			case TYPE_OUTGOING:
				label = "[発信]";
				item.setIconRes(R.drawable.icon_call);
				break;
			default:
				label = "[留守録]";
				break;
			}

			item.dateText = label + " " + dateString;
			// Stored unformatted; formatting happens where the number is shown, dialled or passed
			// to the contact screen.
			item.number = number;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}

	/**
	 * Removes the item at position from the first list, then the same object from the second.
	 * HistoryItem keeps Object.equals, so contains and indexOf match by identity only.
	 */
	private static void removeFromLists(int position, List... lists) {
		HistoryItem item = ((List<HistoryItem>) lists[0]).remove(position);
		List<HistoryItem> list = (List<HistoryItem>) lists[1];
		if (list.contains(item)) {
			list.remove(list.indexOf(item));
		}
	}

	/**
	 * Rows are built by getView, so the layout id passed to the superclass is 0; the adapter holds
	 * the list given to it.
	 */
	private class HistoryAdapter extends ArrayAdapter {

		private LayoutInflater inflater;
		private int pendingItemState = 0;

		private HistoryAdapter(Context context, List list) {
			super(context, 0, list);
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			ViewHolder holder;
			final HistoryItem item;

			// A new row view is inflated only when there is none to recycle; recycled views bring
			// their ViewHolder in the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.telhistory_list_field, null);
				convertView.setBackgroundResource(R.color.white);

				LinearLayout pressLayer = (LinearLayout) convertView.findViewById(R.id.tel_history_press_layer);

				TextView name = (TextView) convertView.findViewById(R.id.tel_history_name);
				name.setTypeface(Typeface.DEFAULT_BOLD);

				TextView date = (TextView) convertView.findViewById(R.id.tel_history_date);
				date.setTypeface(Typeface.DEFAULT_BOLD);

				LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.linear);
				ImageView status_image = (ImageView) convertView.findViewById(R.id.status_image);
				ImageView delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
				ImageView append_image = (ImageView) convertView.findViewById(R.id.address_append_image);
				FrameLayout address_append_frame = (FrameLayout) convertView.findViewById(R.id.address_append_frame);

				holder = new ViewHolder();

				holder.pressLayer = pressLayer;
				holder.nameView = name;
				holder.dateView = date;
				holder.rowLayout = linear;
				holder.statusImage = status_image;
				holder.deleteImage = delete_image;
				holder.addressImage = append_image;
				holder.addressFrame = address_append_frame;

				// The delete header loop reads this tag to reach each visible row's icons.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				item = (HistoryItem) this.getItem(position);

				holder.holderContactId = item.contactId;
				// The delete header loop reads holderAddressType to keep both icons hidden on the
				// limit row.
				holder.holderAddressType = item.addressType;
				holder.addressFrame.setVisibility(View.VISIBLE);
				holder.holderCallType = item.callType;
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.rowLayout.setGravity(Gravity.START);
				holder.nameView.setText(item.displayName);
				holder.dateView.setText(item.dateText);

				// 着信ステータスアイコン
				holder.statusImage.setVisibility(View.GONE);
				holder.statusImage.setImageResource(item.iconRes);

				// 編集モードの削除アイコン
				holder.deleteImage.setVisibility(View.GONE);
				// 履歴から削除ボタンの押下
				holder.deleteImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String selectConfirmTitle  = item.displayName + "\n" + AppHelper.formatNumber(TelHistoryActivity.this, item.number, false) +  "\n\nを削除します。";
						// アラートのOKボタン押下処理
						AlertDialog.Builder builder = DialogHelper.createDialog(TelHistoryActivity.this,
								selectConfirmTitle,
								"キャンセル");
						builder.setPositiveButton("削除", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {

										if (selectedTab == FILTER_ALL){
											ButtonLogger.logWithExtra(TelHistoryActivity.this, R.id.delete_image,"",true);
										} else{
											ButtonLogger.logWithExtra(TelHistoryActivity.this, R.id.delete_image,"",false);
										}
										// 削除リクエストを保持
										deleteResolver = getContentResolver();
										deleteSelection = CallLog.Calls._ID + "=?";
										deleteArgs = new String[]{String.valueOf(item.callId)};
										deleteListId = parent.getId();
										deletePosition = position;
										// 書き込み権限チェック
										if (ContextCompat.checkSelfPermission(TelHistoryActivity.this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
											ActivityCompat.requestPermissions(TelHistoryActivity.this, new String[]{Manifest.permission.WRITE_CALL_LOG}, REQUEST_WRITE_LOG);
										} else {
											// 履歴から削除
											deleteCallLogs(
													deleteResolver,
													deleteSelection,
													deleteArgs,
													deleteListId,
													deletePosition
											);
											// 削除リクエストを破棄
											clearPendingDelete();
										}
									}
								});

						DialogHelper.showDialog(TelHistoryActivity.this, builder);
					}
				});

				// 履歴の状態による表示制御
				if (editMode == MODE_NORMAL){
					// 通常モードのときは着信ステータスアイコンを表示させる
					holder.statusImage.setVisibility(View.VISIBLE);

					// 通常モードのときの行アイテムはタップを無効化する
					holder.pressLayer.setClickable(false);
				}else if (editMode == MODE_DELETE){
					// 編集モードのときは削除アイコンを表示させる
					holder.deleteImage.setVisibility(View.VISIBLE);

					// 編集モードのときの行アイテムはタップを有効化する
					holder.pressLayer.setClickable(true);
				}

				// アドレス区分による表示制御
				if (item.addressType == 2) {
					final String number = item.number;

					// 連絡先に未登録の場合、登録用のアイコンを表示します
					holder.addressImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_address_none));
					holder.addressFrame.setBackgroundColor(getResources().getColor(R.color.address_none));
					holder.addressFrame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							ButtonLogger.logWithExtra(TelHistoryActivity.this, R.id.address_append_frame,"",true);

							// Both lists' scroll positions are saved so the reload in onResume
							// after returning can put them back.
							saveListPosition(R.id.history_all_list);
							saveListPosition(R.id.history_missed_call_list);

							// 連絡先の新規登録画面を表示
							Intent intent = new Intent(Intent.ACTION_INSERT);
							intent.setType("vnd.android.cursor.dir/contact");
							// The extra is only added when SDK_INT is above 14.
							if (Build.VERSION.SDK_INT > 14) {
								intent.putExtra("finishActivityOnSaveCompleted", true);
							}
							intent.putExtra("phone", AppHelper.formatNumber(TelHistoryActivity.this, number, false));
							startActivity(intent);
						}
					});

				} else if (item.addressType == 1) {
					// 登録済みの場合、編集用のアイコンを表示します
					holder.addressImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_address_stored));
					holder.addressFrame.setBackgroundColor(getResources().getColor(R.color.address_stored));
					holder.addressFrame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							ButtonLogger.logWithExtra(TelHistoryActivity.this, R.id.address_append_frame,"",false);

							// The contact is opened through a lookup URI built from contactId and
							// lookupKey.
							Uri contactUri = ContactsContract.Contacts.getLookupUri(item.contactId, item.lookupKey);
							Intent intent = new Intent(Intent.ACTION_EDIT, contactUri);
							startActivity(intent);
						}
					});

				} else if (item.addressType == 3) {
					// 履歴の登録が上限に達した場合
					// 「以降は〜」文字列を表示
					holder.rowLayout.setGravity(Gravity.CENTER);
					// INVISIBLE rather than GONE, so the frame keeps its space in the centred
					// limit row.
					holder.addressFrame.setVisibility(View.INVISIBLE);
					// 着信ステータスアイコンと、削除アイコンの両方を非表示にする
					holder.statusImage.setVisibility(View.GONE);
					holder.deleteImage.setVisibility(View.GONE);
				}

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views and a few item values so recycled rows skip findViewById and the header
	 * loop can read them.
	 */
	private static final class ViewHolder {
		ImageView addressImage;
		FrameLayout addressFrame;
		TextView dateView;
		TextView nameView;
		String holderCallType;
		long holderContactId;
		int holderAddressType;
		LinearLayout rowLayout;
		ImageView statusImage;
		LinearLayout pressLayer;
		ImageView deleteImage;
	}

	/**
	 * The all-calls list is kept in listPosition and listOffset, the missed-call list in
	 * otherListPosition and otherListOffset. The offset is null when the list has no visible
	 * child, which makes restoreListPosition skip.
	 */
	private void saveListPosition(int listId) {
		// getTop of the first child is in pixels and is negative when that row is partly scrolled
		// off the top.
		Integer position = ((CustomListView) findViewById(listId)).getFirstVisiblePosition();
		Integer offset;

		if (((CustomListView) findViewById(listId)).getChildAt(0) == null) {
			offset = null;
		} else {
			offset = ((CustomListView) findViewById(listId)).getChildAt(0).getTop();
		}
		if (listId == R.id.history_all_list) {
			HomeApplication.listPosition = position;
			HomeApplication.listOffset = offset;
		} else {
			HomeApplication.otherListPosition = position;
			HomeApplication.otherListOffset = offset;
		}
	}

	private void setItemClickMode(CustomListView listView) {

		// In normal mode a row tap leads to a dial confirmation; in delete mode taps are ignored
		// and deletion goes through the row's delete icon.
		if (editMode == MODE_NORMAL) {

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The row at this position in allCalls is compared with the limit string by
					// display name, and a match ends the tap.
					if (allCalls.get(position).displayName.equals(getString(R.string.fusion_history_over))) {
						return;
					}

					try {

						// アイテムのインデックスからアイテムを取得
						HistoryItem item = (HistoryItem) ((CustomListView) parent).getItemAtPosition(position);

						// ダイヤル画面を直接開く場合
						if (shouldOpenDialer()) {
							// 電話アプリ（ダイヤル画面）を表示する
							AppHelper.startActivity(TelHistoryActivity.this, new Intent(Intent.ACTION_DIAL));
							return;
						}

						// A row whose formatted number is empty but that has date text gets a
						// no-number notice instead of a call prompt.
						if (TextUtils.isEmpty(AppHelper.formatNumber(
								TelHistoryActivity.this, item.number, false)) && !TextUtils.isEmpty(item.dateText)) {
							AlertDialog.Builder builder = DialogHelper.createDialog(TelHistoryActivity.this, getString(R.string.telHistory_no_number),
									"OK");
							DialogHelper.showDialog(TelHistoryActivity.this, builder);

						} else {
							// 発信確認ダイアログの表示
							final String[] param = AppHelper.callConfirmation(TelHistoryActivity.this, item.number,
									item.displayName);
							// Index 2 of AppHelper.callConfirmation's result is shown as the message, and
							// index 0 is what AppHelper.placeCall dials.
							AlertDialog.Builder builder = DialogHelper.createDialog(TelHistoryActivity.this, param[2], "キャンセル");
							builder.setPositiveButton("発信", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									AppHelper.placeCall(TelHistoryActivity.this, param[0]);
								}
							});
							DialogHelper.showDialog(TelHistoryActivity.this, builder);
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			});

		} else if (editMode == MODE_DELETE) {

			// Clearing the listener makes taps on rows do nothing while deleting.
			listView.setOnItemClickListener(null);

		}

	}

	/**
	 * パーミッションの設定を促すダイアログを表示します。
	 * 
	 * @param requestCode
	 *            リクエストコード
	 * @param isForce
	 *            権限の説明を表示すべきでない場合 true、表示すべき場合 false
	 */
	private void showPermissionDialog(int requestCode, boolean isForce) {
		// 既に表示中の場合は閉じる
		if (dialog != null) {
			// Dismisses any earlier permission dialog so only one is shown at a time.
			dialog.dismiss();
		}

		String title;
		String message;
		String positive;

		// Choosing the isForce texts names the feature and the "[電話]" permission for the system
		// settings screen; otherwise a general setup message with the app name is shown.
		if (isForce) {

			String feature = "";
			if (requestCode == REQUEST_READ_LOG) {
				feature = "通話履歴の読み取り";
			} else if (requestCode == REQUEST_WRITE_LOG) {
				feature = "通話履歴の書き込み";
			}
			title = getString(R.string.permission_dialog_title_non_show, feature);
			message = getString(R.string.permission_dialog_message_non_show, "[電話]");
			positive = getString(R.string.permission_setting);

		} else {

			title = getString(R.string.permission_dialog_setup_title);
			message = getString(R.string.permission_dialog_setup_message, getString(R.string.app_name));
			positive = getString(R.string.permission_setting);
		}

		// The builder is given a Material light alert dialog theme through this wrapper.
		ContextThemeWrapper themed = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		AlertDialog.Builder builder = new AlertDialog.Builder(themed);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 端末本体の設定画面へ遷移
				openAppSettings();
			}
		});
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TelHistoryActivity.this.dialog.dismiss();
			}
		});
		// Kept in the field so a later call or the close button can dismiss it.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 端末本体のアプリ詳細設定画面を表示します。
	 */
	private void openAppSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package" URI with this app's package name opens this app's own details page in the
		// device settings.
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The adapters keep these same list objects, so clearing them also clears the adapters'
		// data, and the adapters are told so. onResume builds new lists.
		if (allCalls != null) {
			// Clearing the list in place also empties the adapter that shares it, so the adapter
			// is notified at once.
			allCalls.clear();
			((ArrayAdapter) ((ListView) findViewById(R.id.history_all_list)).getAdapter()).notifyDataSetChanged();
		}
		if (missedCalls != null) {
			missedCalls.clear();
			((ArrayAdapter) ((ListView) findViewById(R.id.history_missed_call_list)).getAdapter()).notifyDataSetChanged();
		}
	}

}
