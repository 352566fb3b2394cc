/*
 * Robolectric tests of the main screen's cockpit board. After a login, the board WebView must load
 * the infoboard URL with the stored session token and a parameters id, and the page the server
 * returns must be the cockpit board. Offline, the same WebView must show the offline message text
 * instead of a URL.
 */
package de.velnerex.crm.module.cockpit;

import static de.velnerex.crm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import de.velnerex.crm.R;
import de.velnerex.crm.TestSupport;
import de.velnerex.crm.core.level.CursorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CockpitTest {

    static WebView cockpitWebView(CursorMainActivity activity) {
        // The cockpit is the first level of the first level container.
        return TestSupport.mainFragment(activity).mLevelContainerPagerAdapter.mFragments.get(0).mLevelPagerAdapter.mFragments.get(0).getView().findViewById(R.id.webview_board);
    }

    @Test
    public void dashboardLoadsTheBoardOfThePostedParameters() throws Exception {
        CursorMainActivity activity = TestSupport.loginToMainScreen();
        WebView webView = cockpitWebView(activity);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);

        // The token the login stored, which the board URL must carry.
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("sessionToken", "");
        String url = shadowOf(webView).getLastLoadedUrl();
        // paramsId must be p followed by digits, e.g. p1, so the board parameters were registered
        // before the URL was loaded.
        assertTrue(url, url.matches("http://localhost:" + TestSupport.sServer.port() + "/infoboard/board_v2\\?token=" + token + "&paramsId=p\\d+"));
        // The page is fetched again from the CrmServer to check which board it serves.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("boardType: COCKPIT"));
    }

    @Test
    public void offlineDashboardShowsTheOfflineMessage() {
        // With no active network the board is filled with loadDataWithBaseURL, so the text is read
        // from that call rather than from a URL.
        TestSupport.goOffline();
        // No login is needed, so the main activity is built directly.
        WebView webView = cockpitWebView(Robolectric.buildActivity(CursorMainActivity.class).setup().get());
        assertEquals(webView.getResources().getString(R.string.infoboard_offline_message), shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
