/*
 * Reads the device's first preferred locale and returns it as a language tag. On API 24 and above
 * it uses the adjusted locale list; below that it uses the single default locale.
 */
package app.browser;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

// 端末の言語設定から Accept-Language ヘッダーの値を作る
public final class AcceptLanguageProvider {

    /**
     * The user's first preferred locale as a BCP 47 tag (e.g. "ja-JP"), or null when there is
     * none.
     */
    public static String getLanguageTag() {
        Locale locale;
        // LocaleList exists only from API 24, so older devices fall back to Locale.getDefault,
        // which always gives a locale.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = LocaleList.getAdjustedDefault();
            if (locales.isEmpty()) {
                return null;
            }
            locale = locales.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.toLanguageTag();
    }
}
