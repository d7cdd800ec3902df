package jp.co.valvilio.reward.rewardsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app code that the host app declares in its manifest, as application meta-data.
 */
public class AppCodeStore {
    static final String META_DATA_KEY = "jp.co.valvilio.reward.rewardsdk.appcode";
    private final Context context;

    private AppCodeStore(Context context) {
        // Keeps the application context so a passed activity is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * A new store on every call; nothing is cached.
     */
    public static AppCodeStore getInstance(Context context) {
        return new AppCodeStore(context);
    }

    /**
     * Read from the manifest on each call; null when it is not declared.
     */
    public String getAppCode() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A purely numeric android:value is stored as a number, so getString returns null for
            // it.
            return metaData == null ? null : metaData.getString(META_DATA_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An app code is letters, digits, '-' and '_' only.
     */
    public static boolean isValid(String appCode) {
        // The whole string must match: "ab-12_C" is valid, while "" and "ab 12" are not.
        return appCode != null && appCode.matches("[A-Za-z0-9_-]+");
    }
}
