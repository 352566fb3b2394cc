package de.velnerex.crm.util;

import java.util.regex.Pattern;

public final class WebViewHelper {

    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z][^>]*>");

    /** True when the text holds an HTML tag. */
    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }
}
