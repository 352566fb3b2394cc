/*
 * Shows the cockpit board in a web view. When the device is not reachable, it loads the offline
 * message from ConnectionSettings as local HTML. Otherwise it runs LoadBoardParamsIdCommand for
 * the board "COCKPIT", passing the web view's id and this fragment's tag. The floating button
 * repeats that choice on each click.
 */
package de.velnerex.crm.module.cockpit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.module.entity.AbstractWebViewLevelFragment;
import de.velnerex.crm.module.session.command.LoadBoardParamsIdCommand;
import de.velnerex.crm.module.session.parcelable.metadata.BoardParamsParcelable;
import de.velnerex.crm.util.ConnectionSettings;
import de.velnerex.crm.util.Utilities;

/**
 * The main screen's first level: the dashboard board. Its button loads the board again.
 */
public class CockpitInfoboardLevelFragment extends AbstractWebViewLevelFragment {

    public static CockpitInfoboardLevelFragment newInstance(int tagIndex) {
        CockpitInfoboardLevelFragment fragment = new CockpitInfoboardLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleWebView(boolean refreshView) {
        if (refreshView) {
            // In this branch mWebViewUrl holds the HTML text itself, not a URL.
            mWebViewUrl = ConnectionSettings.getInfoboardOfflineMessage(getResources());
            // With the asset folder as base URL, relative references in the message resolve to
            // files under assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", mWebViewUrl, "text/html", "UTF-8", null);
        } else {
            // refreshView is false when reachable, so when online the board is requested through a
            // command instead of being drawn here.
            executeCommand(new LoadBoardParamsIdCommand(0, new BoardParamsParcelable("COCKPIT"), getWebViewResourceID(), getTag()));
        }
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_infoboard_cockpit);
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.COCKPIT;
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getString(R.string.cockpit);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_level_infoboard;
    }

    @Override
    public int getWebViewResourceID() {
        return R.id.webview_board;
    }

    @Override
    protected void resolveActionStrategy(View fab) {
        // Reachability is checked again at click time, so a press after the connection returns
        // loads the board instead of the message.
        fab.setOnClickListener(v -> handleWebView(!Utilities.isReachable(requireContext())));
    }
}
