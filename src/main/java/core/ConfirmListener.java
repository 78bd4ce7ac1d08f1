/*
 * Closes the dialog that was clicked and then opens the reassure-mail settings for the given
 * activity. The mutable public fields only carry objects between the screens and tasks that set
 * and read them.
 */
package core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.dialog.ButtonDialogFragment;
import app.dialog.MessageDialogListener;
import app.dialog.ProgressDialogFragment;
import app.mail.MailRequest;
import app.util.AppUtils;

import jp.ne.brivario.home.activity.BaseActivity;

/**
 * Holds what a screen or a task hands on: the home screen's ringer (player, audioManager), a
 * mail task's request and progress dialog. Made with a dialog and an activity, it is the button
 * of the reassure-mail notice: it closes the notice and opens the reassure-mail settings.
 */
public final class ConfirmListener implements MessageDialogListener {
    public MediaPlayer player;
    public AudioManager audioManager;
    public MailRequest request;
    public ProgressDialogFragment progressDialog;

    public final ButtonDialogFragment fragment;
    public final BaseActivity activity;

    /**
     * Leaves fragment and activity null, so an instance made this way is of use only for its
     * public fields.
     */
    public ConfirmListener() {
        this(null, null);
    }

    public ConfirmListener(ButtonDialogFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onButtonClick() {
        // Dismissing with state loss allowed avoids an exception when the activity has already
        // saved its state. The dismiss runs before the settings screen is opened.
        fragment.dismissAllowingStateLoss();
        AppUtils.openReassureSetting(activity);
    }
}
