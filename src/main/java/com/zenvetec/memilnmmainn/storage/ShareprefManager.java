package com.zenvetec.memilnmmainn.storage;

import android.content.Context;

/**
 * The app's stored strings (token, username and the settings the screens read).
 */
public class ShareprefManager {
    private static final String PREFS = "memilnmmainn";

    public static String getExamData(String key, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setExamData(String key, String value, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
