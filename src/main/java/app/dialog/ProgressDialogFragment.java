/*
 * Shows a progress dialog that the user cannot cancel. style picks its text: 1 gives the sending
 * title and message, and 2 gives the loading ones. For any other style, titleRes and messageRes
 * keep whatever the caller set, and they must then be valid string resource ids.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import jp.ne.brivario.home.R;

public class ProgressDialogFragment extends DialogFragment {
    public int style = 0;
    public int messageRes;
    public ProgressDialog progressDialog;
    public int titleRes;

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int i = this.style;
        if (i == 1) {
            this.titleRes = R.string.sending_title;
            this.messageRes = R.string.sending_message;
        } else if (i == 2) {
            this.titleRes = R.string.progress_loading_title;
            this.messageRes = R.string.progress_loading_message;
        }
        // Closes a dialog left over from an earlier call before building a new one.
        ProgressDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle(getActivity().getString(this.titleRes));
        this.progressDialog.setMessage(getActivity().getString(this.messageRes));
        // Neither the back key nor a tap outside closes it, so the holder must dismiss it, as
        // MailTask.onPostExecute does.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        return this.progressDialog;
    }
}
