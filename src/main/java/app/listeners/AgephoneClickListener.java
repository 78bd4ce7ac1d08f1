/*
 * Dialog button handler that dials the number in ret[0], reading it only at click time, so the
 * caller can fill the array after building the listener. Mode 2 hands the number to one specific
 * dialer app through a VIEW intent with its own URI scheme, and opens that app's store page if the
 * launch throws. Every other mode places an ordinary call through AppHelper.placeCall.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.AppHelper;

/**
 * 発信ダイアログの OnClickListener。
 * - mode 2    : agephone://番号 の Intent で AGEphone を起動する
 * - それ以外  : 通常発信する
 */
public final class AgephoneClickListener implements DialogInterface.OnClickListener {

    /**
     * Shared array read at click time; an empty array throws ArrayIndexOutOfBoundsException in
     * onClick.
     */
    public final String[] ret;
    public final int mode;
    public final Context context;

    public AgephoneClickListener(int mode, Context context, String[] ret) {
        this.ret = ret;
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String numberStr = ret[0];

        switch (mode) {
            default: {
                // 通常発信
                AppHelper.placeCall(context, numberStr);
                break;
            }
            case 2:{
                // AGEphone を起動する
                String agephone = "agephone://" + numberStr;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agephone));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // setPackage limits resolution to this one package, so if it is not installed
                // startActivity throws ActivityNotFoundException and the catch below runs.
                intent.setPackage("com.ageet.AGEphone");
                // NEW_TASK lets the launch work from a non-Activity context; CLEAR_TASK clears any
                // existing task of the target before it starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    String packageName = "com.ageet.AGEphone";
                    AppHelper.openStorePage(context, packageName);
                }
            }
        }
        return;
    }
}
