/*
 * Memo-like field for HTML: the text view shows the HTML with tags stripped, and getUrl writes the
 * raw HTML to a cache file so a level can load it by URI.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.Html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An HTML text, shown as plain text and opened in the HTML level.
 */
public class FieldHtmlView extends AbstractDescriptionView {

    public FieldHtmlView(Context context) {
        super(context);
    }

    @Override
    protected void showValue() {
        mTextView.setText(getPlainText());
    }

    public String getPlainText() {
        // Html.fromHtml drops the tags and trim removes the blank lines it leaves, so "<p>Hi</p>"
        // shows as "Hi"; a missing value gives "".
        return mValue == null || mValue.value == null ? "" : Html.fromHtml((String) mValue.value).toString().trim();
    }

    /** The HTML as a local file's URI. */
    public String getUrl() {
        // The file is named after the attribute id, so each call overwrites the same file.
        File file = new File(getContext().getCacheDir(), mAttributeProperties.id + ".html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(((String) mValue.value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wrapped as unchecked so callers need no IOException handling.
            throw new IllegalStateException(e);
        }
        return file.toURI().toString();
    }

    @Override
    protected DescriptionViewEvent.Kind getKind() {
        return DescriptionViewEvent.Kind.HTML;
    }
}
