/*
 * A one-button notice dialog. The caller sets type and the three string resource ids before the
 * fragment is shown. onSaveInstanceState and onCreate carry those values through recreation.
 * onCreateDialog wires the button to a ConfirmDialogListener, which receives the hosting screen
 * and type together in a FusionHolder.
 */
package fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.fusion.FusionHolder;
import app.listeners.ConfirmDialogListener;
import app.util.AppHelper;
import fusion.FusionTarget;

/**
 * タイトル、メッセージ、ボタン一つのお知らせダイアログ。
 * ボタンは type を処理コードとして、表示している画面（FusionTarget）に渡す。
 */
public class MessageDialogFragment extends DialogFragment {
    /**
     * The code handed on with the screen when the button is pressed: 1 has ConfirmDialogListener
     * call AppHelper.openSystemDialer on it, any other code only closes the dialog.
     */
    public int type;
    /**
     * A string resource id for the title. Each of the three ids is looked up by the builder, so
     * all must be set to real resources before the dialog is built.
     */
    public int titleResId;
    public int messageResId;
    public int buttonResId;

    /**
     * The framework recreates fragments through this no-argument constructor. type starts at 0
     * here, and onCreate then puts back the saved values.
     */
    public MessageDialogFragment() {
        this(0);
    }

    public MessageDialogFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment comes back through the empty constructor; its values are restored
        // here.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            titleResId = savedInstanceState.getInt("titleResId");
            messageResId = savedInstanceState.getInt("messageResId");
            buttonResId = savedInstanceState.getInt("buttonResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay equal to the ones read in onCreate, or restored fields fall back to
        // 0.
        outState.putInt("type", type);
        outState.putInt("titleResId", titleResId);
        outState.putInt("messageResId", messageResId);
        outState.putInt("buttonResId", buttonResId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // A screen that is no FusionTarget gets a holder without target, whose button only closes.
        FusionTarget target = activity instanceof FusionTarget ? (FusionTarget) activity : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        // The holder is built when the dialog is created, so it carries the values current at that
        // time, including the restored ones after recreation.
        builder.setPositiveButton(buttonResId, new ConfirmDialogListener(new FusionHolder(target, type), 2));
        return builder.create();
    }
}
