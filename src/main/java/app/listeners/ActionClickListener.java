/*
 * Handles clicks on the PDF reader and settings screens, with the action chosen by the type given
 * at construction: 0 closes the reader, 1 opens the folder of the saved file, 2 downloads the PDF
 * again, and any other value opens a fixed web page from the settings screen. The target is cast
 * to PdfReaderActivity or SettingActivity according to the type, so a mismatched pair fails with
 * ClassCastException on click. Case 2 passes the download to PdfWorkerRunnable on the activity's
 * executor, and that runnable reports back through the UI thread.
 */
package app.listeners;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import java.net.MalformedURLException;
import java.net.URL;

import app.browser.AcceptLanguageProvider;
import app.util.AppHelper;
import jp.ne.brivario.home.R;
import jp.ne.brivario.home.activity.BaseActivity;
import jp.ne.brivario.home.activity.PdfReaderActivity;
import jp.ne.brivario.home.activity.SettingActivity;

// PDF表示画面と設定画面のクリックリスナー：mode指定（0-3）
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final BaseActivity target;

    public ActionClickListener(BaseActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity target = this.target;
        switch (type) {
            case 0 -> {
                ((PdfReaderActivity)target).finish();
            }
            case 1 -> {
                // 保存先のフォルダーを開く
                PdfReaderActivity activity = (PdfReaderActivity)target;

                // Nothing opens until a save location has been recorded in pendingUri.
                if (activity.pendingUri == null) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(activity.pendingUri, "vnd.android.document/directory");
                // Checking resolveActivity first avoids ActivityNotFoundException when no
                // installed app accepts the directory type; the user gets a toast asking for a
                // file manager instead.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    AppHelper.showToast(activity, activity.getString(R.string.install_filexp));
                }
            }
            case 2 -> {
                // PDFを再度ダウンロードする
                PdfReaderActivity activity = (PdfReaderActivity)target;

                try {
                    // The URL is parsed before the error panel is hidden, so a malformed stored
                    // URL leaves the panel showing and reports the bad-file error.
                    URL url = new URL(activity.url);
                    activity.errorPanel.setVisibility(View.GONE);
                    // Type 1 of PdfWorkerRunnable downloads on the executor thread and posts
                    // progress and the result back to the UI thread.
                    activity.executor.execute(new PdfWorkerRunnable(activity, url, 1));
                } catch (MalformedURLException e) {
                    activity.showError(R.string.badfile, false);
                }
            }
            default -> {
                Context context = (SettingActivity)target;
                String url = context.getString(R.string.add_el);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A session extra with a null binder marks the intent as a Custom Tabs request
                // without a bound session, so browsers that support Custom Tabs can open the page
                // in a custom tab.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    Bundle sessionBundle = new Bundle();
                    BundleCompat.putBinder(sessionBundle, "android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(sessionBundle);
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

                Bundle bdl = new Bundle();
                intent.putExtras(bdl);
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

                // ロケールの言語を Accept-Language ヘッダーに設定する
                final String KEY = "Accept-Language";
                String acceptLanguage = AcceptLanguageProvider.getLanguageTag();
                // The header is added only when a language tag exists and no Accept-Language value
                // is present yet, so an existing value is never replaced.
                if (!TextUtils.isEmpty(acceptLanguage)) {
                    Bundle headers;
                    if (intent.hasExtra("com.android.browser.headers")) {
                        headers = intent.getBundleExtra("com.android.browser.headers");
                    } else {
                        headers = new Bundle();
                    }
                    if (!headers.containsKey(KEY)) {
                        headers.putString(KEY, acceptLanguage);
                        intent.putExtra("com.android.browser.headers", headers);
                    }
                }
                ActivityOptions options = null;
                // Share-identity control exists only from API 34, where disabling it keeps this
                // app's identity from the opened app; on older versions the options bundle stays
                // null and the start uses default options.
                if (Build.VERSION.SDK_INT >= 34) {
                    options = ActivityOptions.makeBasic();
                    options.setShareIdentityEnabled(false);
                }
                Bundle optionsBundle = null;
                if (options != null) {
                    optionsBundle = options.toBundle();
                }
                intent.setData(Uri.parse(url));
                ContextCompat.startActivity(context, intent, optionsBundle);
            }
        }
    }
}
