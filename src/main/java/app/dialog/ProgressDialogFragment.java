package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {
    public int style = 0;
    public int messageRes;
    public ProgressDialog progressDialog;
    public int titleRes;

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Styles 1 and 2 pick fixed texts. Any other style needs titleRes and messageRes set
        // beforehand, or getString fails.
        int i = this.style;
        if (i == 1) {
            this.titleRes = 2131689770;
            this.messageRes = 2131689765;
        } else if (i == 2) {
            this.titleRes = 2131689520;
            this.messageRes = 2131689521;
        }
        ProgressDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle(getActivity().getString(this.titleRes));
        this.progressDialog.setMessage(getActivity().getString(this.messageRes));
        // Neither back nor an outside touch closes it, so whoever shows it must dismiss it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        return this.progressDialog;
    }
}
