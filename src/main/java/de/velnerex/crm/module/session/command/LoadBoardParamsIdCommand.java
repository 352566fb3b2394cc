/*
 * Posts the payload to the infoboard server's board params endpoint and keeps the raw response
 * body as the params id. The UI step then builds a board URL from the general server URL, the
 * stored session token and the encoded id, and finds the level fragment whose tag equals this
 * command's fragment tag. The URL is loaded into the web view with the stored resource id: for a
 * cockpit infoboard fragment it is looked up in that fragment's own view, and for an entity boards
 * page it is looked up in the page at the stored index.
 */
package de.velnerex.crm.module.session.command;

import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import de.velnerex.crm.core.command.rest.AbstractRestCommand;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.CursorMainFragment;
import de.velnerex.crm.core.level.LevelContainerFragment;
import de.velnerex.crm.module.cockpit.CockpitInfoboardLevelFragment;
import de.velnerex.crm.module.entity.EntityBoardsPageLevelFragment;
import de.velnerex.crm.module.session.parcelable.metadata.BoardParamIdParcelable;
import de.velnerex.crm.util.ConnectionSettings;
import de.velnerex.crm.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * loads the created boardParamsId and updates the entityBoard/Dashboard in the UI
 */
public class LoadBoardParamsIdCommand extends AbstractRestCommand<BoardParamIdParcelable, String>
{
    /**
     * Resource id of the WebView to load into, looked up inside the view of the matched fragment
     * rather than the activity.
     */
    private int mWebViewResourceID;

    /**
     * Position in the page adapter of an EntityBoardsPageLevelFragment; ignored for a cockpit
     * infoboard fragment.
     */
    private int mIndex;

    /**
     * Loads the boardParamsId and initiates the loading of the dashboard/entityBoard in the corresponding webview
     * @param webviewResourceId the webview-resourceId where the result should be displayed
     */
    public LoadBoardParamsIdCommand(int index, Parcelable payload, int webviewResourceId, String fragmentTag)
    {
        super("board/v2/params", RestHttpRequestMethod.POST, BoardParamIdParcelable.class, fragmentTag);
        mWebViewResourceID = webviewResourceId;
        mIndex = index;
        // set payload
        mPayload = payload;
    }

    @Override
    protected String getMobileServerUrl()
    {
        // The params request goes to the infoboard server, while the board URL built later in
        // handleResultInUI uses the general server URL.
        return ConnectionSettings.getInfoboardServerUrl(mContext);
    }

    @Override
    protected void resolveParcelable(String jsonData)
    {
        BoardParamIdParcelable result = new BoardParamIdParcelable();
        // The response body is taken as the id as it is, without JSON parsing.
        result.boardParamId = jsonData;
        mResultParcelable = result;
    }

    @Override
    protected boolean handleResultInUI()
    {
        // build the board url
        String url = null;
        try
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            String token = sharedPref.getString("sessionToken", "");
            // URLEncoder turns a space into '+', so the replace makes it %20, e.g. "a b" becomes
            // "a+b" and then "a%20b"; a literal '+' is already "%2B" and stays. The token is
            // appended unencoded, and is empty if none is stored.
            url = ConnectionSettings.getServerUrl(mContext) +
                    "infoboard/board_v2?"
                    + "token=" + token
                    + "&paramsId=" + URLEncoder.encode(((BoardParamIdParcelable) mResultParcelable).boardParamId,
                    "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            // The url stays null, so nothing is loaded below, but the superclass UI handling still
            // runs.
            Log.e(getClass().getSimpleName(), "Url-Params couldn't be encoded: " + ((BoardParamIdParcelable) mResultParcelable).boardParamId);
        }
        // find fragment
        AbstractLevelFragment lf = null;
        // The break leaves only the inner loop, so every container is searched and a match in a
        // later container replaces an earlier one.
        for (LevelContainerFragment f : ((CursorMainFragment) mRetainedFragment.getTargetFragment()).mLevelContainerPagerAdapter.mFragments)
        {
            for (AbstractLevelFragment l : f.mLevelPagerAdapter.mFragments)
            {
                if (l.getTag().equals(mFragmentTag))
                {
                    lf = l;
                    break;
                }
            }
        }

        WebView webView = null;
        // A null lf fails both instanceof checks, so no web view is found.
        if (lf instanceof CockpitInfoboardLevelFragment)
        {
            webView = lf.getView().findViewById(mWebViewResourceID);
        }
        else if (lf instanceof EntityBoardsPageLevelFragment)
        {
            webView = ((EntityBoardsPageLevelFragment) lf).mEntityBoardViewPageAdapter.mFragments.get(mIndex)
                    .getView().findViewById(mWebViewResourceID);
        }
        // Both a web view and a non-empty URL are needed before anything is loaded.
        if ((webView != null) && (!Utilities.isEmpty(url)))
        {
            webView.loadUrl(url);
        }
        return super.handleResultInUI();
    }
}
