package core;

import app.dialog.ButtonDialogFragment;
import app.dialog.MessageDialogListener;
import app.util.AppUtils;

import jp.ne.brivario.home.activity.BaseActivity;

/**
 * Holds what a screen or a task hands on: the home screen's ringer (player, audioManager), a
 * mail task's request and progress dialog. Made with a dialog and an activity, it is the button
 * of the reassure-mail notice: it closes the notice and opens the reassure-mail settings.
 */
public final class ConfirmListener implements MessageDialogListener {
    public Object player;
    public Object audioManager;
    public Object request;
    public Object progressDialog;

    public final ButtonDialogFragment fragment;
    public final BaseActivity activity;

    public ConfirmListener() {
        this(null, null);
    }

    public ConfirmListener(ButtonDialogFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onButtonClick() {
        fragment.dismissAllowingStateLoss();
        AppUtils.openReassureSetting(activity);
    }
}
