/*
 * Normalizes phone numbers and adds the fusion dial prefix. Every rule comes from resources: the
 * country code, the prefix, a whole-number pattern and an array of excluded starts. toFusionNumber
 * and isFusionNumber share isConvertible, so any number the first prefixes is accepted by the
 * second once prefixed.
 */
package jp.ne.brivario.home.util;

import android.content.Context;
import android.text.TextUtils;

import jp.ne.brivario.home.R;

/**
 * 電話番号の整形と連携ダイヤル番号への変換。
 * 変換の規則（付ける番号、対象の番号の形、対象外の番号）はリソースに置く。
 */
public final class PhoneNumberUtil {

    private PhoneNumberUtil() {
    }

    /**
     * Drops every character but digits, "+", "*" and "#", and turns the country code prefix
     * (fusion_country_code, e.g. "+81 90-1234-5678") into the domestic "0" ("09012345678").
     */
    public static String normalize(Context context, String number) {
        // Strips separators before the country-code check, so spaces and hyphens cannot hide the
        // prefix.
        String digits = number.replaceAll("[^0-9+*#]", "");
        String countryCode = context.getString(R.string.fusion_country_code);
        if (digits.startsWith(countryCode)) {
            digits = "0" + digits.substring(countryCode.length());
        }
        return digits;
    }

    /**
     * Puts the fusion dial prefix before a number that can go through it; any other number, and
     * one that already has the prefix, comes back unchanged. checkSetting is unused: the caller
     * reads the fusion setting itself.
     */
    public static String toFusionNumber(Context context, String number, boolean checkSetting) {
        // Checking isFusionNumber first keeps a number that already has the prefix from being
        // prefixed twice.
        if (isFusionNumber(context, number) || !isConvertible(context, number)) {
            return number;
        }
        return context.getString(R.string.fusion_dial_prefix) + number;
    }

    /**
     * True for the prefix followed by a number that can go through it.
     */
    public static boolean isFusionNumber(Context context, String number) {
        String prefix = context.getString(R.string.fusion_dial_prefix);
        // isEmpty also covers null, so an empty or null number is never a fusion number.
        return !TextUtils.isEmpty(number) && number.startsWith(prefix)
                && isConvertible(context, number.substring(prefix.length()));
    }

    private static boolean isConvertible(Context context, String number) {
        // matches requires the whole number to fit the pattern, not just part of it.
        if (!number.matches(context.getString(R.string.fusion_number_pattern))) {
            return false;
        }
        // Any excluded start rejects the number even when the pattern fits. An empty array
        // excludes nothing.
        for (String excluded : context.getResources().getStringArray(R.array.fusion_excluded_prefixes)) {
            if (number.startsWith(excluded)) {
                return false;
            }
        }
        return true;
    }
}
