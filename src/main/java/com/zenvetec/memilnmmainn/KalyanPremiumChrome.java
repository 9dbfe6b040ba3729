package com.zenvetec.memilnmmainn;

import android.app.Activity;
import android.graphics.Color;

/**
 * The app's window chrome: every screen calls install after setContentView.
 */
public class KalyanPremiumChrome {

    /** The red status and navigation bars that MainActivity sets. */
    public static void install(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.rgb(225, 6, 0));
        activity.getWindow().setNavigationBarColor(Color.rgb(225, 6, 0));
    }
}
