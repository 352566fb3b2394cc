package de.velnerex.crm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for strings, views, screens and the network.
 */
public final class Utilities {

    private static final Map<String, Integer> sViewIds = new HashMap<>();

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when no text is left once tags, entities for spaces and white space are removed.
     */
    public static boolean isEmptyHtml(String html) {
        return isEmpty(html.replaceAll("<[^>]*>|&nbsp;|\\s", ""));
    }

    public static String readFile(File file, String encoding) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), encoding);
    }

    /**
     * The same key gives the same view id for the life of the process.
     */
    public static synchronized int generateViewId(String key) {
        Integer id = sViewIds.get(key);
        if (id == null) {
            id = View.generateViewId();
            sViewIds.put(key, id);
        }
        return id;
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String text2Html(String text) {
        return TextUtils.htmlEncode(text);
    }

    public static String createDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isReachable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
