/*
 * Shows an HTML field's file, given as a file URI, in a web view. When the level is editable, the
 * file's source also goes into an edit box. The floating button saves the edited text as a new
 * file in the app cache, named by the attribute id and the current time, and passes that file's
 * URI to handOnValue; the given file is left unchanged. When the level is not editable, the box
 * and the button are hidden.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A level showing an HTML field's local file; when editable, its source can be edited and the button
 * hands a new file back to the caller.
 */
public class HtmlViewLevelFragment extends AbstractWebViewLevelFragment {

    private EditText mHtmlText;

    public static HtmlViewLevelFragment newInstance(AttributeMetaDataParcelable attr, String url, boolean editable, int tagIndex, String callerTag) {
        HtmlViewLevelFragment fragment = new HtmlViewLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putSerializable("attr", attr);
        args.putString("url", url);
        args.putBoolean("editable", editable);
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleWebView(boolean offline) {
        // a local file: online and offline alike
        mWebViewUrl = getArguments().getString("url");
        // loadUrl gets the URI string as given. The same string is parsed into a File below to
        // read the source.
        mWebView.loadUrl(mWebViewUrl);
        if (getArguments().getBoolean("editable")) {
            try {
                // mHtmlText is set in resolveActionStrategy, so that must have run before this
                // when the level is editable. new File(URI) needs an absolute file: URI and throws
                // IllegalArgumentException otherwise.
                mHtmlText.setText(Utilities.readFile(new File(URI.create(mWebViewUrl)), "UTF-8"));
            } catch (IOException e) {
                // Read failures become unchecked, so they propagate out of the lifecycle call.
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    protected void resolveActionStrategy(View fab) {
        mHtmlText = fab.getRootView().findViewById(R.id.html_text);
        int visibility = getArguments().getBoolean("editable") ? View.VISIBLE : View.GONE;
        mHtmlText.setVisibility(visibility);
        fab.setVisibility(visibility);
        fab.setOnClickListener(v -> {
            AttributeMetaDataParcelable attr = (AttributeMetaDataParcelable) getArguments().getSerializable("attr");
            // Attribute id "notes" at time t in milliseconds gives notes_t.html. The time part
            // gives each save its own file.
            File file = new File(requireContext().getCacheDir(), attr.id + "_" + System.currentTimeMillis() + ".html");
            try (OutputStream out = new FileOutputStream(file)) {
                // The text is written as UTF-8, the same charset used to read the file.
                out.write(mHtmlText.getText().toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // file.toURI() gives a file: URI, the same form handleWebView expects for "url".
            handOnValue(file.toURI().toString());
        });
    }

    @Override
    public int getWebViewResourceID() {
        return R.id.webview_html;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_level_html_view;
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_edit);
    }
}
