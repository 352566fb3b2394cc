/*
 * Shows one entity board page in a web view. newInstance stores the page index, board id, entity
 * key, entity name and workspace id in the arguments. handleWebView reads them back either to show
 * an offline message or to queue a LoadBoardParamsIdCommand, which loads the board for this page's
 * web view and tag.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.core.command.CommandLogicController;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.module.session.command.LoadBoardParamsIdCommand;
import de.velnerex.crm.module.session.parcelable.metadata.EntityBoardParamsParcelable;
import de.velnerex.crm.util.ConnectionSettings;

import java.util.ArrayList;

public class EntityBoardPageLevelFragment extends AbstractWebViewLevelFragment {

    /**
     * BOARD_ID is private, unlike the other argument keys, so only this class reads it.
     */
    private static final String BOARD_ID = "boardId";
    public static final String ENTITY_NAME = "entityName";
    public static final String ENTITY_PK = "entityPk";
    public static final String WORKSPACE_ID = "workspaceId";

    public static EntityBoardPageLevelFragment newInstance(int index, String entityPk, String entityName, String workspaceId, String boardId, int tagIndex) {
        EntityBoardPageLevelFragment page = new EntityBoardPageLevelFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        // The tag index is stored as a string tag, so 5 becomes "5".
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putString(ENTITY_PK, entityPk);
        args.putString(ENTITY_NAME, entityName);
        args.putString(WORKSPACE_ID, workspaceId);
        args.putString(BOARD_ID, boardId);
        page.setArguments(args);
        return page;
    }

    @Override
    protected void handleWebView(boolean refreshView) {
        if (refreshView) {
            // In refresh mode the offline HTML from the resources is shown instead of a board. The
            // asset base URL lets relative references resolve into the app's assets.
            mWebViewUrl = ConnectionSettings.getInfoboardOfflineMessage(getResources());
            mWebView.loadDataWithBaseURL("file:///android_asset/", mWebViewUrl, "text/html", "UTF-8", null);
        } else {
            ArrayList commands = new ArrayList<>();
            commands.add(new LoadBoardParamsIdCommand(
                    getArguments().getInt("index"),
                    new EntityBoardParamsParcelable(getArguments().getString(BOARD_ID), getArguments().getString(ENTITY_PK), getArguments().getString(ENTITY_NAME),
                            getArguments().getString(WORKSPACE_ID)),
                    getWebViewResourceID(), getTag()
            ));
            // The command runs through the singleton controller's chain on the retained fragment,
            // not on this page.
            CommandLogicController.getINSTANCE().createCommandChain(getRetainedVO().mRetainedFragment, commands);
        }
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_infoboard_cockpit);
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    @Override
    public String getDisplayName(Context context) {
        // This fixed, untranslated text is returned whatever the context.
        return "never used EntityBoard";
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
    protected void resolveActionStrategy(View view) {

    }
}
