/*
 * Static helpers for a launcher-style activity: they map an action key to the activity or app it
 * opens, show error and list dialogs, read numbered preference pairs, find launcher activities,
 * resolve icons and install state from names of the form package<sep>activity, and delete whole
 * emoji spans around the text cursor. Several helpers read the static packageManager, which only
 * getInstance or getAppIcon fill, so handleAction calls getInstance before using them. The class
 * also implements ActionCallback with callbacks that do nothing.
 */
package app.util;

import app.dialog.ButtonDialogFragment;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ListDialogFragment;
import app.dialog.TitledDialogFragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;

import androidx.emoji2.text.EmojiSpan;

import com.sun.mail.smtp.SMTPSendFailedException;

import core.AppSingletons;
import core.ConfirmListener;
import helper.EditableHelper;

import menu.ActionCallback;
import menu.MenuBuilder;

import app.mail.AddressListCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.AppListActivity;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.ReassureSettingActivity;
import jp.ne.brivario.home.activity.WebViewActivity;

/**
 * Every field is static, so an instance carries no state; getInstance matters for setting
 * packageManager and for the ActionCallback object it returns.
 */
public class AppUtils implements ActionCallback {
    /**
     * instance is created by the ByteBufferTable constructor and sharedInstance by getInstance;
     * they are separate fields holding separate objects.
     */
    public static AppUtils instance;
    public static AppUtils sharedInstance;
    /**
     * Set by getInstance when it first creates sharedInstance, or by getAppIcon while still null;
     * queryLauncherActivities, isPackageInstalled and the map branch of handleAction read it
     * without a null check.
     */
    public static PackageManager packageManager;

    /**
     * Opens the settings screen by explicit class name in a new task, going through
     * AppHelper.startActivity.
     */
    public static void openReassureSetting(BaseActivity baseActivity) {
        Intent intent = new Intent();
        intent.setClassName(baseActivity, ReassureSettingActivity.class.getCanonicalName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.startActivity(baseActivity, intent);
    }

    /**
     * error is compared with a string resource first, then checked by exception type; it must be
     * non-null because equals is called on it. commitAllowingStateLoss lets the dialog be added
     * even after the activity has saved its state.
     */
    public static void showErrorDialog(Activity activity, Object error) {
        ButtonDialogFragment buttonDialogFragment = new ButtonDialogFragment();
        if (error.equals(activity.getString(R.string.mail_error_offline))) {
            buttonDialogFragment.message = activity.getString(R.string.mail_error_offline_message, activity.getString(R.string.reassure_mail_name));
        } else if (error instanceof SMTPSendFailedException) {
            buttonDialogFragment.message = activity.getString(R.string.mail_error_refused, activity.getString(R.string.reassure_mail_name));
        } else if (error instanceof SocketTimeoutException) {
            buttonDialogFragment.message = activity.getString(R.string.mail_error_timeout, activity.getString(R.string.reassure_mail_name));
        } else {
            // Any other error, including a String that is not the offline message, gets the
            // generic failure text; every message takes the same mail-name string as its format
            // argument.
            buttonDialogFragment.message = activity.getString(R.string.mail_error_failed, activity.getString(R.string.reassure_mail_name));
        }
        buttonDialogFragment.buttonText = activity.getString(R.string.dialog_ok_label);
        buttonDialogFragment.listener = new AppSingletons(buttonDialogFragment, 5);
        FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
        beginTransaction.add(buttonDialogFragment, null);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Reads keys key + n and labelKey + n for n from 1 to count inclusive. With count = 3 that is
     * address_button1 to address_button3. An entry is kept when the key value is non-empty, or,
     * with needBoth true, only when both values are. The key value goes to values and the labelKey
     * value to labels, so the two lists stay index-aligned.
     */
    public static void loadPreferenceLists(Context context, ArrayList values, ArrayList labels, String key, String labelKey, int count, boolean needBoth) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int n = 1; n <= count; n++) {
            // getString defaults to the empty string, so a missing key counts the same as an empty
            // one. Example: address_button2 set and address_name2 missing is kept when needBoth is
            // false, adding an empty label, and skipped when it is true.
            boolean keep = !TextUtils.isEmpty(prefs.getString(key + n, ""));
            boolean bothSet = !TextUtils.isEmpty(prefs.getString(labelKey + n, "")) && !TextUtils.isEmpty(prefs.getString(key + n, ""));
            if (needBoth) {
                keep = bothSet;
            }
            if (keep) {
                labels.add(prefs.getString(labelKey + n, ""));
                values.add(prefs.getString(key + n, ""));
            }
        }
    }

    /**
     * Returns ResolveInfo entries for the MAIN action in the given category, with no query flags;
     * the static packageManager must already be set.
     */
    public static List queryLauncherActivities(String category) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory(category);
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Prefers the icon of the activity named after the separator in name, then the application
     * icon. Returns null when the package is unknown. A failed getPackageInfo only skips the
     * activity search.
     */
    public static Drawable getAppIcon(Context context, String name) {
        // Fills the shared packageManager if nothing has yet, so this method works before
        // getInstance has run.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        PackageInfo packageInfo = null;
        try {
            // The package segment is looked up with GET_ACTIVITIES so the activity list is filled;
            // any exception just leaves packageInfo null.
            packageInfo = packageManager.getPackageInfo(extractPackageName(context, name), PackageManager.GET_ACTIVITIES);
        } catch (Exception unused) {
        }
        try {
            if (packageInfo != null && packageInfo.activities != null) {
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    // The activity segment is compared with the full class name in
                    // ActivityInfo.name; an empty segment never matches, so a bare package name
                    // goes straight to the application icon.
                    if (activityInfo != null && !TextUtils.isEmpty(activityInfo.name) && !TextUtils.isEmpty(extractActivityName(context, name)) && activityInfo.name.equals(extractActivityName(context, name))) {
                        return activityInfo.loadIcon(packageManager);
                    }
                }
            }
            return packageManager.getApplicationIcon(extractPackageName(context, name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Creates sharedInstance once and takes packageManager from that first context; later calls
     * return the same object and ignore their context.
     */
    public static AppUtils getInstance(Context context) {
        if (sharedInstance == null) {
            AppUtils appUtils = new AppUtils();
            packageManager = context.getPackageManager();
            sharedInstance = appUtils;
        }
        return sharedInstance;
    }

    /**
     * Scans launcher activities in the order the package manager returns them and gives back the
     * first whose class name starts with the mail prefix, or null when none does. Reads the static
     * packageManager through queryLauncherActivities.
     */
    public static ResolveInfo findMainActivity(AppListActivity appListActivity) {
        String prefix = appListActivity.getString(R.string.mail_main_activity_prefix);
        for (ResolveInfo resolveInfo : (List<ResolveInfo>) queryLauncherActivities("android.intent.category.LAUNCHER")) {
            if (resolveInfo.activityInfo.name.startsWith(prefix)) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * Same scan as findMainActivity, accepting a class name that starts with either of two
     * prefixes; the first match in list order wins.
     */
    public static ResolveInfo findSpecialActivity(AppListActivity appListActivity) {
        String prefix1 = appListActivity.getString(R.string.carrier_mail_package1);
        String prefix2 = appListActivity.getString(R.string.carrier_mail_package2);
        for (ResolveInfo resolveInfo : (List<ResolveInfo>) queryLauncherActivities("android.intent.category.LAUNCHER")) {
            if (resolveInfo.activityInfo.name.startsWith(prefix1) || resolveInfo.activityInfo.name.startsWith(prefix2)) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * name has the form package<sep>activity, where <sep> is a string resource that split treats as
     * a regular expression. Returns the second segment, or "" when there is no separator or
     * nothing follows it. "p<sep>A" gives "A", "p<sep>A<sep>B" also gives "A", and "p<sep>" gives
     * "" through the caught exception.
     */
    public static String extractActivityName(Context context, String name) {
        try {
            return (!name.contains(context.getString(R.string.next_icon)) || name.split(context.getString(R.string.next_icon))[1].length() <= 0) ? "" : name.split(context.getString(R.string.next_icon))[1];
        } catch (ArrayIndexOutOfBoundsException unused) {
            return "";
        }
    }

    /**
     * Returns the first segment, or all of name when it has no separator. A string made only of
     * separators splits to an empty array, and the catch then returns "".
     */
    public static String extractPackageName(Context context, String name) {
        try {
            return name.contains(context.getString(R.string.next_icon)) ? name.split(context.getString(R.string.next_icon))[0] : name;
        } catch (ArrayIndexOutOfBoundsException unused) {
            return "";
        }
    }

    /**
     * With a collapsed cursor, deletes every EmojiSpan touching the i units before and i2 units
     * after it, widened to whole spans, and returns true. It returns false and leaves the text
     * unchanged for null text, a negative count, no cursor, a selected range, or no span in range.
     * z switches the units from chars to code points.
     */
    public static boolean deleteEmojiSpans(EditableHelper editableHelper, Editable editable, int i, int i2, boolean z) {
        int i3;
        int i4;
        if (editable != null && i >= 0 && i2 >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Selection returns -1 when the editable has no selection, and equal ends limit this
            // to a plain cursor with nothing selected.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                // Char mode clamps the range to the text. Example: cursor at 5 in a 10-char text
                // with i = 7 and i2 = 2 gives start 0 and end 7.
                if (!z) {
                    i3 = selectionStart - i;
                    if (i3 < 0) {
                        i3 = 0;
                    }
                    i4 = selectionEnd + i2;
                    int length = editable.length();
                    if (i4 > length) {
                        i4 = length;
                    }
                } else {
                    // Step back i code points; a broken surrogate pair makes the range invalid (-1)
                    int max = Math.max(i, 0);
                    int length2 = editable.length();
                    i3 = -1;
                    if (selectionStart >= 0 && length2 >= selectionStart && max >= 0) {
                        int i6 = 0;
                        // Example: in a, high, low, b with the cursor at 3 and i = 1, index 2 is a
                        // low surrogate and sets the pending flag, index 1 is its high surrogate
                        // and completes one code point, so the start becomes 1.
                        while (true) {
                            if (max == 0) {
                                i3 = selectionStart;
                                break;
                            }
                            selectionStart--;
                            if (selectionStart < 0) {
                                // Running past the start of the text ends the walk at 0 even when
                                // fewer than i code points were found, unless a low surrogate is
                                // still waiting for its pair.
                                if (i6 == 0) {
                                    i3 = 0;
                                }
                                break;
                            }
                            char charAt = editable.charAt(selectionStart);
                            // i6 marks that a low surrogate was just passed and its high half is
                            // still expected.
                            if (i6 != 0) {
                                if (!Character.isHighSurrogate(charAt)) {
                                    break;
                                }
                                max--;
                                i6 = 0;
                            } else if (!Character.isSurrogate(charAt)) {
                                max--;
                            } else if (Character.isHighSurrogate(charAt)) {
                                // A high surrogate met with no low surrogate after it is unpaired,
                                // so the walk stops with the start still -1.
                                break;
                            } else {
                                i6 = 1;
                            }
                        }
                    }
                    // Step forward i2 code points the same way
                    int max2 = Math.max(i2, 0);
                    int length3 = editable.length();
                    i4 = -1;
                    if (selectionEnd >= 0 && length3 >= selectionEnd && max2 >= 0) {
                        // i7 marks that a high surrogate was just passed, so the next char must be
                        // its low half.
                        int i7 = 0;
                        while (true) {
                            if (max2 == 0) {
                                i4 = selectionEnd;
                                break;
                            }
                            // Reaching the end clamps to the text length the same way, unless a
                            // high surrogate was just passed and its low half is missing.
                            if (selectionEnd >= length3) {
                                if (i7 == 0) {
                                    i4 = length3;
                                }
                                break;
                            }
                            char charAt2 = editable.charAt(selectionEnd);
                            if (i7 != 0) {
                                if (!Character.isLowSurrogate(charAt2)) {
                                    break;
                                }
                                i7 = 0;
                                max2--;
                                selectionEnd++;
                            } else if (!Character.isSurrogate(charAt2)) {
                                max2--;
                                selectionEnd++;
                            } else if (Character.isLowSurrogate(charAt2)) {
                                // A low surrogate with no high surrogate before it leaves the end
                                // at -1.
                                break;
                            } else {
                                selectionEnd++;
                                i7 = 1;
                            }
                        }
                    }
                    // Either walk failing makes the whole call a no-op.
                    if (i3 == -1 || i4 == -1) {
                        return false;
                    }
                }
                // Every EmojiSpan overlapping the range pulls the range out to its own start and
                // end, so a partly covered emoji is removed whole. Example: range 4 to 5 with a
                // span from 2 to 6 deletes 2 to 6.
                EmojiSpan[] spans = editable.getSpans(i3, i4, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        if (spanStart < i3) {
                            i3 = spanStart;
                        }
                        if (spanEnd > i4) {
                            i4 = spanEnd;
                        }
                    }
                    // The final bounds are clamped to the text once more, and the delete is
                    // bracketed by beginBatchEdit and endBatchEdit on editableHelper.
                    int max3 = Math.max(i3, 0);
                    int min = Math.min(i4, editable.length());
                    editableHelper.beginBatchEdit();
                    editable.delete(max3, min);
                    editableHelper.endBatchEdit();
                    return true;
                }
            }
        }
        // Every early exit lands here with the text untouched.
        return false;
    }

    /**
     * Only the package part of name is checked. This uses the static packageManager, so getInstance
     * must have run first.
     */
    public static boolean isPackageInstalled(Context context, String name) {
        try {
            packageManager.getApplicationInfo(extractPackageName(context, name), 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Adds the dialog under tag; commitAllowingStateLoss allows this after state is saved.
     */
    public static void showDialog(BaseActivity baseActivity, TitledDialogFragment dialog, String tag) {
        FragmentTransaction beginTransaction = baseActivity.getFragmentManager().beginTransaction();
        beginTransaction.add(dialog, tag);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * name is the action key, matched against string resources in order. title is used only when
     * an installed package name is launched at the end. An empty key does nothing.
     */
    public static void handleAction(BaseActivity baseActivity, String title, String name) {
        // Keys are tested in a fixed order and the first match wins; a key matching none of them
        // is treated as a package name.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (name.equals(baseActivity.getString(R.string.action_key_gallery))) {
            PackageManager packageManager = baseActivity.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setType("image/*");
            List<ResolveInfo> galleryApps = packageManager.queryIntentActivities(intent, 0);
            if (galleryApps.size() <= 0) {
                AppHelper.showToast(baseActivity, baseActivity.getString(R.string.no_gallery_app));
                return;
            }
            Iterator<ResolveInfo> it = galleryApps.iterator();
            if (it.hasNext()) {
                String packageName = it.next().activityInfo.packageName;
                AppHelper.launchApp(baseActivity, packageName, "", Boolean.FALSE);
                return;
            }
            return;
        }
        if (name.equals(baseActivity.getString(R.string.action_key_calculator))) {
            // Calculator and calendar use the shared launcher query with their app categories and
            // launch the first package found; when none is found nothing happens and no toast is
            // shown.
            Iterator it2 = getInstance(baseActivity).queryLauncherActivities("android.intent.category.APP_CALCULATOR").iterator();
            if (it2.hasNext()) {
                String packageName2 = ((ResolveInfo) it2.next()).activityInfo.packageName;
                AppHelper.launchApp(baseActivity, packageName2, "", Boolean.FALSE);
                return;
            }
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_contacts))) {
            // Contacts opens the contacts content URI with a VIEW intent.
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(ContactsContract.Contacts.CONTENT_URI);
            AppHelper.startActivity(baseActivity, intent2);
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_calendar))) {
            Iterator it3 = getInstance(baseActivity).queryLauncherActivities("android.intent.category.APP_CALENDAR").iterator();
            if (it3.hasNext()) {
                String packageName3 = ((ResolveInfo) it3.next()).activityInfo.packageName;
                AppHelper.launchApp(baseActivity, packageName3, "", Boolean.FALSE);
                return;
            }
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_reassure_mail))) {
            ArrayList names = new ArrayList();
            ArrayList addresses = new ArrayList();
            // address_name values go to names and address_button values to addresses, and
            // both keys must be set for an entry to count. Safety entries need only safety_body to
            // be set.
            loadPreferenceLists(baseActivity, addresses, names, "address_button", "address_name", 3, true);
            ArrayList subjects = new ArrayList();
            ArrayList bodies = new ArrayList();
            loadPreferenceLists(baseActivity, bodies, subjects, "safety_body", "safety_subject", 5, false);
            // The single-button dialog is prepared up front, with the settings button text and a
            // ConfirmListener, but is shown only when one of the lists is empty.
            ButtonDialogFragment buttonDialogFragment = new ButtonDialogFragment();
            buttonDialogFragment.buttonText = baseActivity.getString(R.string.reassure_setting_button);
            buttonDialogFragment.listener = new ConfirmListener(buttonDialogFragment, baseActivity);
            // The address list appears only when at least one address pair and one safety body
            // exist; its AddressListCallback receives all four lists, index-aligned by
            // loadPreferenceLists, and the prepared confirm dialog.
            if (!addresses.isEmpty() && !bodies.isEmpty()) {
                ListDialogFragment listDialogFragment = new ListDialogFragment();
                listDialogFragment.title = baseActivity.getString(R.string.setting_address_title);
                listDialogFragment.items = names;
                listDialogFragment.positiveText = baseActivity.getString(R.string.reassure_setting_button);
                listDialogFragment.negativeText = baseActivity.getString(R.string.dialog_cancel_label);
                ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                confirmDialogFragment.title = baseActivity.getString(R.string.check_submit_title);
                confirmDialogFragment.positiveText = baseActivity.getString(R.string.send_button);
                confirmDialogFragment.negativeText = baseActivity.getString(R.string.dialog_cancel_label);
                listDialogFragment.listener = new AddressListCallback(baseActivity, listDialogFragment, subjects, bodies, names, addresses, confirmDialogFragment);
                showDialog(baseActivity, listDialogFragment, "setting_address_tag");
                return;
            }
            FragmentTransaction beginTransaction = baseActivity.getFragmentManager().beginTransaction();
            // With a list missing, the dialog explains what is absent, and a missing address takes
            // priority over a missing template when both are absent.
            if (addresses.isEmpty()) {
                buttonDialogFragment.message = baseActivity.getString(R.string.reassure_no_address);
            } else {
                buttonDialogFragment.message = baseActivity.getString(R.string.reassure_no_template);
            }
            beginTransaction.add(buttonDialogFragment, null);
            beginTransaction.commitAllowingStateLoss();
            return;
        } else if (name.startsWith(baseActivity.getString(R.string.action_key_http))) {
            AppHelper.startWithData(baseActivity, new Intent("android.intent.action.VIEW"), name, "");
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_search_page))) {
            // The search and news pages both open WebViewActivity with their URL in an extra; only
            // the search page passes the app's own package name as the last argument.
            Intent intent3 = new Intent();
            intent3.setClassName(baseActivity, WebViewActivity.class.getCanonicalName());
            intent3.putExtra(" URL_EXTRA", baseActivity.getString(R.string.search_page_url));
            AppHelper.startWithData(baseActivity, intent3, name, baseActivity.getPackageName());
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_map))) {
            // The map URL is opened with a VIEW intent in every case; only the package argument
            // changes.
            String mapUrl = baseActivity.getString(R.string.map_url);
            Intent intent4 = new Intent("android.intent.action.VIEW");
            // getInstance is called so the static packageManager read below is set; its return
            // value is not needed.
            getInstance(baseActivity);
            if (isPackageInstalled(baseActivity, baseActivity.getString(R.string.map_package))) {
                getInstance(baseActivity);
                String mapPackage = baseActivity.getString(R.string.map_package);
                // The named package is targeted only when it is installed and its enabled setting
                // is the default or enabled. Otherwise the same target is opened with an empty
                // package.
                if (packageManager.getApplicationEnabledSetting(mapPackage) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || packageManager.getApplicationEnabledSetting(mapPackage) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    AppHelper.startWithData(baseActivity, intent4, mapUrl, baseActivity.getString(R.string.map_package));
                    return;
                }
            }
            AppHelper.startWithData(baseActivity, intent4, mapUrl, "");
            return;
        } else if (name.equals(baseActivity.getString(R.string.action_key_news_page))) {
            Intent intent5 = new Intent();
            intent5.setClassName(baseActivity, WebViewActivity.class.getCanonicalName());
            intent5.putExtra(" URL_EXTRA", baseActivity.getString(R.string.news_page_url));
            AppHelper.startWithData(baseActivity, intent5, name, "");
            return;
        } else {
            getInstance(baseActivity);
            // For a key that is not an installed package, two keys have alternate targets when
            // their resource string is non-empty; every other case goes to AppHelper.openStorePage.
            if (!isPackageInstalled(baseActivity, name)) {
                Intent intent6 = new Intent("android.intent.action.VIEW");
                if (name.equals(baseActivity.getString(R.string.video_package))) {
                    if (TextUtils.isEmpty(baseActivity.getString(R.string.video_url))) {
                        AppHelper.openStorePage(baseActivity, name);
                        return;
                    } else {
                        AppHelper.startWithData(baseActivity, intent6, baseActivity.getString(R.string.video_url), "");
                        return;
                    }
                } else if (name.equals(baseActivity.getString(R.string.translate_package))) {
                    if (TextUtils.isEmpty(baseActivity.getString(R.string.translate_url))) {
                        AppHelper.openStorePage(baseActivity, name);
                        return;
                    } else {
                        AppHelper.startWithData(baseActivity, intent6, baseActivity.getString(R.string.translate_url), "");
                        return;
                    }
                } else {
                    AppHelper.openStorePage(baseActivity, name);
                    return;
                }
            }
            // An installed package is launched with title and Boolean.TRUE, unlike the other
            // launches.
            AppHelper.launchApp(baseActivity, name, title, Boolean.TRUE);
        }
    }

    /**
     * Returns false for every submenu, so this callback never claims one.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
    }

    /**
     * Reads signing certificates with GET_SIGNATURES; an unknown package throws
     * NameNotFoundException to the caller.
     */
    public Signature[] getSignatures(PackageManager packageManager2, String str) throws PackageManager.NameNotFoundException {
        return packageManager2.getPackageInfo(str, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Rejects every input.
     */
    public boolean accepts(CharSequence charSequence) {
        return false;
    }
}
