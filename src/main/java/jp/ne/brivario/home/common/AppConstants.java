/*
 * App-wide constants. PermissionGroup bundles permissions that are requested together, and each
 * constant carries its own array.
 */
package jp.ne.brivario.home.common;

import android.Manifest;

/**
 * アプリ共通の定数
 */
public final class AppConstants {

    /**
     * まとめて要求する権限の組
     */
    public enum PermissionGroup {
        // 発信に必要な権限
        CALL_PERMISSIONS(new String[]{Manifest.permission.CALL_PHONE});

        /**
         * Every read returns the same array instance of that constant.
         */
        public final String[] permissions;

        PermissionGroup(String[] permissions) {
            this.permissions = permissions;
        }
    }

    private AppConstants() {
    }
}
