package com.zenvetec.memilnmmainn;

import android.content.Context;
import android.webkit.WebView;

/**
 * The bridge that webactivity hands its result pages as "AndroidInterface". The source names no
 * method that the pages call, so it exposes none.
 */
public class JavaScriptInterface {

    public JavaScriptInterface(WebView webView, Context context) {
    }
}
