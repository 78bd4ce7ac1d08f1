/*
 * First step of the reassure-mail flow. Picking an address dismisses this list and opens the
 * message list with a MessageListCallback, which shares this object's lists and confirm dialog.
 * The positive button opens the settings and the negative one closes the list. This object owns
 * the four lists, and reload refills them in place, so the MessageListCallback reads the same
 * ArrayList objects. Both steps reload before indexing, so changes made in the settings screen
 * while a list was open are seen.
 */
package app.mail;

import app.dialog.ConfirmDialogFragment;
import app.dialog.DialogCallback;
import app.dialog.ListDialogFragment;
import app.util.AppUtils;

import java.util.ArrayList;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.BaseActivity;

/**
 * 安心メールの送信先リストの処理。送信先を選ぶとリストを閉じ、送るメッセージのリストを開く。
 * The four lists are index-aligned as AppUtils.handleAction loads them: subjects with bodies,
 * names with addresses.
 */
public final class AddressListCallback implements DialogCallback {
    public final BaseActivity activity;
    public final ListDialogFragment listDialog;
    public final ArrayList subjects;
    public final ArrayList bodies;
    public final ArrayList names;
    public final ArrayList addresses;
    public final ConfirmDialogFragment confirmDialog;

    public AddressListCallback(BaseActivity activity, ListDialogFragment listDialog, ArrayList subjects, ArrayList bodies, ArrayList names, ArrayList addresses, ConfirmDialogFragment confirmDialog) {
        this.activity = activity;
        this.listDialog = listDialog;
        this.subjects = subjects;
        this.bodies = bodies;
        this.names = names;
        this.addresses = addresses;
        this.confirmDialog = confirmDialog;
    }

    /**
     * MainActivity.onResume refills open lists from the stored settings; reading them again with
     * the same rules keeps a picked index pointing at the row that is shown.
     */
    public final void reload() {
        // Clearing first makes every reload start from empty lists, whatever loadPreferenceLists
        // does with the lists it is given.
        subjects.clear();
        bodies.clear();
        names.clear();
        addresses.clear();
        // Addresses and names come from the address_button and address_name keys with the count 3
        // and true. Bodies and subjects come from safety_body and safety_subject with the count 5
        // and false.
        AppUtils.loadPreferenceLists(activity, addresses, names, "address_button", "address_name", 3, true);
        AppUtils.loadPreferenceLists(activity, bodies, subjects, "safety_body", "safety_subject", 5, false);
    }

    // 設定ボタン：リストは開いたまま設定画面へ
    @Override
    public void onPositive() {
        AppUtils.openReassureSetting(activity);
    }

    @Override
    public void onItemSelected(int index) {
        reload();
        listDialog.dismiss();
        ListDialogFragment templateDialog = new ListDialogFragment();
        templateDialog.title = activity.getString(R.string.setting_template_title);
        // The rows are a copy of bodies, so a later reload of bodies does not change what this
        // dialog already shows.
        templateDialog.items = new ArrayList(bodies);
        // The button labels are carried over from the address list, so both steps show the same
        // buttons.
        templateDialog.positiveText = listDialog.positiveText;
        templateDialog.negativeText = listDialog.negativeText;
        // The address is read after reload, so index points into the refreshed list.
        templateDialog.listener = new MessageListCallback(this, templateDialog, (String) addresses.get(index));
        AppUtils.showDialog(activity, templateDialog, "setting_template_tag");
    }

    @Override
    public void onNegative() {
        listDialog.dismiss();
    }
}
