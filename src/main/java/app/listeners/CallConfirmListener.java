/*
 * Positive-button handler of the call confirmation dialog: it calls ret[0] through
 * AppHelper.placeCall, and in mode 0, which DialpadClickListener uses, it also clears the static
 * FusionActivity.dialedNumber.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.util.AppHelper;

import jp.ne.brivario.home.activity.FusionActivity;

/**
 * 発信確認ダイアログの「発信」ボタンのクリックリスナ。
 * ret[0] の番号に発信する。mode 0 では入力中の番号も消去する。
 */
public final class CallConfirmListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final String[] ret;
    public final Context context;

    public CallConfirmListener(int mode, Context context, String[] ret) {
        this.mode = mode;
        this.context = context;
        this.ret = ret;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // ret[0] の番号で発信する
                String numberStr = ret[0];
                AppHelper.placeCall(context, numberStr);
                // 入力番号を消去する
                FusionActivity.dialedNumber = "";
                break;
            }
            default: {
                String numberStr = ret[0];
                AppHelper.placeCall(context, numberStr);
            }
        }
    }
}
