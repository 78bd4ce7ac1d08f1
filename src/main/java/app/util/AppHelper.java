/*
 * Static helpers shared by the app's screens. Most launches go through startActivity, which adds
 * NEW_TASK outside an Activity and turns a missing or forbidden target into a message instead of a
 * crash. launchApp, startWithData, openStorePage, openSystemDialer and placeCall all rely on it.
 * Resources are looked up by name through getResourceId, so a renamed resource gives 0 rather than
 * a compile error. The phone-number helpers clean numbers, format them for display and build the
 * call confirmation.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.HashMap;

import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.FusionActivity;

/**
 * The app's shared static helpers: resources by name, launching intents, phone numbers.
 */
public final class AppHelper {

    /**
     * Resource id of the named resource of this package, 0 when there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier resolves the name at run time. For example, "background" with "drawable"
        // gives the id of that drawable; a name that does not exist gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * File name for a downloaded PDF, taken from the URL's last path segment.
     */
    public static String pdfFileName(String url) {
        // With no Content-Disposition the name comes from the URL's path. The mime type adds a pdf
        // extension when the last segment has none.
        return URLUtil.guessFileName(url, null, "application/pdf");
    }

    /**
     * String resource by name; throws Resources.NotFoundException when there is none.
     */
    public static String getStringByName(Context context, String name) {
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    /**
     * This app's version name, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package details, because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the store page of a package.
     */
    public static void openStorePage(Context context, String packageName) {
        // The argument goes through AppUtils.extractPackageName, as launchApp's name does, before
        // it is put into the store link.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppUtils.extractPackageName(context, packageName))));
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission, with a rationale, only from API 33.
     */
    public static boolean isNotificationPermissionRuntime() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Screen set-up shared by the home screen and the dialer: their layouts are portrait only.
     */
    public static void lockPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Call confirmation: [0] the number to dial, [1] the name, [2] the dialog message.
     */
    public static String[] callConfirmation(Context context, String number, String name) {
        // The number is formatted without speech marks. For example, the name Home shows Home, a
        // line break, then the formatted number; an empty name shows only the formatted number.
        CharSequence tel = formatNumber(context, number, false);
        String who = TextUtils.isEmpty(name) ? tel.toString() : name + "\n" + tel;
        // Element 0 keeps the raw number, so the call uses the unformatted digits.
        return new String[]{number, name, context.getString(R.string.call_confirm_message, who)};
    }

    /**
     * A number, its percent escapes decoded (a tel: URI's "%2B" is "+"), with every match of
     * unusable (a string resource: a regular expression for the characters a number cannot be
     * dialed with) removed; "" when nothing is left.
     */
    public static String removeUnusable(String unusable, String number) {
        // Decoding comes before removal, so an encoded character is judged as the character
        // itself. A null number gives "" without being decoded.
        return number == null ? "" : Uri.decode(number).replaceAll(unusable, "");
    }

    /**
     * Bitmap of a drawable, drawn at its intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is raised to at least 1
        // pixel, because createBitmap rejects sizes of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable draws into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A number as shown to the user, grouped for the SIM's country (Japan when unknown). On a
     * screen of its own (spoken) it is marked so that screen readers read it digit by digit.
     */
    public static CharSequence formatNumber(Context context, String number, boolean spoken) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase code such as jp, so it is upper-cased to match the
        // form of the JP fallback.
        String country = tm == null ? null : tm.getSimCountryIso();
        String formatted = PhoneNumberUtils.formatNumber(number,
                TextUtils.isEmpty(country) ? "JP" : country.toUpperCase());
        // PhoneNumberUtils.formatNumber returns null when it cannot format the number, and the raw
        // number is shown in that case.
        if (formatted == null) {
            formatted = number;
        }
        return spoken ? PhoneNumberUtils.createTtsSpannable(formatted) : formatted;
    }

    /**
     * Shows a short message.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Launches an app by its stored name. With useActivity the activity part of a
     * "package&lt;next_icon&gt;activity" name is started, else the package's launcher entry.
     * When neither exists a message names the app (its title, or the package).
     */
    public static void launchApp(Context context, String name, String title, Boolean useActivity) {
        // Both parts are split out of the one stored name. Only the package is used when the
        // activity part is not requested or is empty.
        String packageName = AppUtils.extractPackageName(context, name);
        String activityName = AppUtils.extractActivityName(context, name);
        Intent intent;
        // useActivity is unboxed here, so it must not be null.
        if (useActivity && !TextUtils.isEmpty(activityName)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(packageName, activityName);
        } else {
            // getLaunchIntentForPackage returns null for a package that is missing or has no
            // launcher entry, which leads to the message below. An explicit class name never gives
            // null; if that activity is missing, startActivity reports it instead.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            showToast(context, context.getString(R.string.message_cannot_launch,
                    TextUtils.isEmpty(title) ? packageName : title));
            return;
        }
        // These are the flags a launcher uses: an app that is already running comes to the front
        // in its launch state instead of opening a second task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(context, intent);
    }

    /**
     * Starts an activity; when nothing can handle the intent (or it is not allowed) a message
     * is shown instead. Returns whether it started.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // A start from a non-Activity context needs NEW_TASK or the platform throws. The flag is
        // added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            showToast(context, context.getString(R.string.message_no_app));
            return false;
        }
    }

    /**
     * Starts intent with data uri, aimed at packageName unless that is empty.
     */
    public static void startWithData(Context context, Intent intent, String uri, String packageName) {
        intent.setData(Uri.parse(uri));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        startActivity(context, intent);
    }

    /**
     * Hands the number typed on the dialer to the phone's own dialer (used where this app must
     * not place the call itself).
     */
    public static void openSystemDialer(FusionActivity activity) {
        // Only the static FusionActivity.dialedNumber is read; the activity serves as the context.
        // Uri.fromParts encodes the number, so a leading + travels as %2B. ACTION_DIAL needs no
        // call permission.
        startActivity(activity, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", FusionActivity.dialedNumber, null)));
    }

    /**
     * Places a call to number.
     */
    public static void placeCall(Context context, String number) {
        // ACTION_CALL dials at once and needs CALL_PHONE. Without it, startActivity catches the
        // SecurityException and shows its message.
        startActivity(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
    }

    /**
     * Background drawables of the home screen and the dialer by name.
     */
    public static HashMap backgroundIds(Context context) {
        // The keys are the resource names themselves, such as application_background_3, giving 17
        // entries in all (6, 6, 3, 1 and 1). A drawable missing from the package maps to 0.
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 1; i <= 6; i++) {
            map.put("application_background_" + i, getResourceId(context, "application_background_" + i, "drawable"));
            map.put("application_background_setting_" + i, getResourceId(context, "application_background_setting_" + i, "drawable"));
        }
        for (int i = 1; i <= 3; i++) {
            map.put("speed_dial_background_setting_" + i, getResourceId(context, "speed_dial_background_setting_" + i, "drawable"));
        }
        map.put("speed_dial_background", getResourceId(context, "speed_dial_background", "drawable"));
        map.put("background", getResourceId(context, "background", "drawable"));
        return map;
    }
}
