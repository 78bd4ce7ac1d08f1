/*
 * Immutable pair of a FusionTarget and an int code, set once in the constructor and read through
 * public final fields.
 */
package app.fusion;

import fusion.FusionTarget;

import app.util.AppHelper;

/**
 * ダイアログのボタンに渡す、対象画面と処理コードの組。
 * ConfirmDialogListener はコードが 1 のとき対象画面で AppHelper.openSystemDialer を呼ぶ。
 */
public final class FusionHolder {
    public final FusionTarget target;
    public final int code;

    public FusionHolder(FusionTarget target, int code) {
        this.target = target;
        this.code = code;
    }
}
