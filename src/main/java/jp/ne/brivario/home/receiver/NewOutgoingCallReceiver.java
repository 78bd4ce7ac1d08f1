/*
 * Intercepts the outgoing-call broadcast, normalizes the dialed number and converts it with
 * PhoneNumberUtil, then decides how the call is placed. In mode 2, when conversion changes
 * nothing, or when the dialed number is already a fusion number, the original number goes out. On
 * the two listed models the converted number replaces the dialed one. On other models, if the
 * converted number is a fusion number, the broadcast is cancelled and a background thread redials
 * it with ACTION_CALL. Every path except that redial shows a centered toast naming the kind of
 * dial used.
 */
package jp.ne.brivario.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.PermissionHelper;
import jp.ne.brivario.home.common.ActivityHolder;
import jp.ne.brivario.home.common.AppConstants;
import jp.ne.brivario.home.util.PhoneNumberUtil;

/**
 * 発信時処理
 */
public class NewOutgoingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// With no number extra there is nothing to rewrite, so the broadcast passes through
		// untouched.
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		if (number == null) {
			return;
		}
		
		String normalizedNumber = PhoneNumberUtil.normalize(context, number);
		final String convertedNumber = PhoneNumberUtil.toFusionNumber(context, normalizedNumber, false);

		// 通話モードを取得
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // This is -1 when the preference was never saved; only 2 forces normal dialing.
        int fusionSettingMode = pref.getInt(context.getString(R.string.advanced_setting_fusion_radio_button), -1);
        
        // The equals check compares the raw dialed string, so a number that normalization alone
        // changes still counts as converted.
        boolean normal = (fusionSettingMode == 2) || number.equals(convertedNumber) || PhoneNumberUtil.isFusionNumber(context, number);
        
        if (normal) {
        	/*
        	 * 連携なしの通常発信
        	 */
        	setResultData(number);
        	showOutgoingMessage(context, number);
        }
        else if (!Build.MODEL.equals(context.getString(R.string.polasma_model_name))
        		&& !Build.MODEL.equals(context.getString(R.string.aquos_sh_m02_model_name))) {
        	// If the converted number is not a fusion number, the result data stays the original
        	// number and only the toast reports the converted one.
        	if (!PhoneNumberUtil.isFusionNumber(context, convertedNumber)) {
        		showOutgoingMessage(context, convertedNumber);
        	}
        	else {
        		/*
        		 * 連携ダイヤルでの発信
        		 */
        		// 番号をキャンセルする
        		setResultData(null);
        		// Clearing the result data and aborting stop the original dial. goAsync keeps the
        		// broadcast result open until the thread finishes it.
        		abortBroadcast();
        		final PendingResult result = goAsync();
        		
        		new Thread() {
        			@Override
					public final void run() {
        				/*
        				 * 発信前に少し待つ
        				 */
        				result.setResultCode(1);
        				// The result is finished before the wait, so the cancelled broadcast
        				// completes first and the redial follows about 300 ms later.
        				result.finish();
                   		try { 
                   			Thread.sleep(300);
        				}
                    	catch (InterruptedException ie) {}

                    	/*
                    	 * 電話をかける
                    	 */
        				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(context.getString(R.string.dial_scheme) + Uri.encode(convertedNumber)));
                    	// NEW_TASK is needed because the activity is started from a receiver
                    	// context, not from an activity.
                    	callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	
                    	// Without call permission no call is placed; permission is asked through
                    	// the activity the holder records, and nothing happens if it is null.
                    	if (PermissionHelper.hasCallPermission(context)) {
                    		context.startActivity(callIntent);
                    	}
                    	else {
                    		// 発信権限がない場合は権限を要求する
                    		Activity activity = ActivityHolder.getInstance().currentActivity;
                            if (activity != null) {
                            	PermissionHelper.requestPermissions(activity, AppConstants.PermissionGroup.CALL_PERMISSIONS.permissions);
                            }
                    	}
        			}
        		}.start();
        	}
        }
        else {
        	// 特定機種では変換後の番号でそのまま発信する
        	setResultData(convertedNumber);
        	showOutgoingMessage(context, convertedNumber);
        }
	}
	
	private static void showOutgoingMessage(Context context, String number) {
		if (PhoneNumberUtil.isFusionNumber(context, number)) {
    		// 連携ダイヤルを使っての発信の場合
    		showToast(context, R.string.outgoing_message_with_using_fusion_dial);
    	}
    	else {
    		// 連携ダイヤルを使わない発信の場合
    		showToast(context, R.string.outgoing_message_without_using_fusion_dial);
    	}
    }
	
	private static void showToast(Context context, int messageId) {
		// The message resource is formatted with the cheaper_call string as its single argument.
		Toast toast = Toast.makeText(context, context.getString(messageId, context.getString(R.string.cheaper_call)), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
	}
	
}
