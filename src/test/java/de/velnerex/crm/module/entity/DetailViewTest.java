/*
 * Robolectric tests that log in, open records through TestSupport and check the screens that
 * follow: the menu's record list, the widget class each mask field is built with, the column
 * titles, how columns are laid out on a phone and on a tablet configuration, and pull-to-refresh
 * reloading values from the server. Each test starts from a fresh loginToMainScreen, then reads
 * the fragment's mMaskLayout and finds field views by their tag, which is the field name.
 */
package de.velnerex.crm.module.entity;

import static de.velnerex.crm.TestSupport.loginToMainScreen;
import static de.velnerex.crm.TestSupport.openRecord;
import static de.velnerex.crm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.node.ObjectNode;

import de.velnerex.crm.TestSupport;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.module.entity.field.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

    /**
     * Finds a column title among the direct children of mMaskLayout by its text.
     * FieldEntityBoardView children are skipped, so a board whose text happens to match is never
     * taken for a title. A missing title throws AssertionError naming the column, which fails the
     * test. Callers use the returned view to check its position and width.
     */
    private static View title(DetailViewLevelFragment detail, String text) {
        for (int i = 0; i < detail.mMaskLayout.getChildCount(); i++) {
            View child = detail.mMaskLayout.getChildAt(i);
            if (child instanceof TextView && !(child instanceof FieldEntityBoardView) && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no column " + text);
    }

    @Test
    public void menuListsTheEntitiesAndOpensTheirRecordList() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        ListView list = TestSupport.openRecordList(activity, "Contacts");
        assertEquals(2, list.getCount());
        assertEquals("Paula Pine", list.getItemAtPosition(0));
        assertEquals("Peter Park", list.getItemAtPosition(1));
        // The first level must supply an icon.
        assertNotNull(TestSupport.levels(activity).get(0).getLevelIcon(activity));
    }

    @Test
    public void recordOpensTheDetailViewWithEveryFieldOfItsMask() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        // Maps each view tag to the exact class expected for it. Map.ofEntries rejects duplicate
        // keys, so each tag is listed once. Several fields share a class: homepage and web both
        // use FieldUrlView, and logo, signature and signatureTs all use FieldImageView.
        Map<String, Class<?>> views = Map.ofEntries(Map.entry("name", FieldTextView.class), Map.entry("active", FieldBooleanView.class),
                Map.entry("employees", FieldIntegerView.class), Map.entry("custNo", FieldLongView.class), Map.entry("revenue", FieldDecimalView.class),
                Map.entry("phone", FieldPhoneView.class), Map.entry("mail", FieldMailView.class), Map.entry("homepage", FieldUrlView.class),
                Map.entry("location", FieldLocationView.class), Map.entry("web", FieldUrlView.class), Map.entry("contact", FieldSplittedLookupView.class),
                Map.entry("founded", FieldSplittedDateTimeView.class), Map.entry("nextVisit", FieldSplittedDateTimeView.class),
                Map.entry("notes", FieldHtmlView.class), Map.entry("memo", FieldMemoView.class), Map.entry("pin", FieldPasswordView.class),
                Map.entry("logo", FieldImageView.class), Map.entry("signature", FieldImageView.class), Map.entry("signatureTs", FieldImageView.class),
                Map.entry("boards", FieldEntityBoardView.class));
        for (Map.Entry<String, Class<?>> view : views.entrySet()) {
            // getClass must equal the listed class exactly, so a subclass fails too. The tag is
            // the failure message. A tag that is not found returns null and throws
            // NullPointerException here.
            assertEquals(view.getKey(), view.getValue(), detail.getView().findViewWithTag(view.getKey()).getClass());
        }
        for (String column : new String[]{"General", "Contact", "Dates", "Texts", "Media"}) {
            // Only checks that each title exists; title throws if one is missing.
            title(detail, column);
        }
        assertEquals("Acme", ((FieldTextView<?>) detail.getView().findViewWithTag("name")).mEditText.getText().toString());
        assertEquals("Paula Pine", ((FieldSplittedLookupView) detail.getView().findViewWithTag("contact")).mEditText.getText().toString());
        // The boolean field is a ViewGroup whose CheckBox is child 1, and the stored value is
        // true.
        assertTrue(((CheckBox) ((ViewGroup) detail.getView().findViewWithTag("active")).getChildAt(1)).isChecked());
        // custNo is shown with a disabled edit field while name stays editable, and name's label
        // at child 0 carries a trailing " *".
        assertFalse(((FieldLongView) detail.getView().findViewWithTag("custNo")).mEditText.isEnabled());
        assertTrue(((FieldTextView<?>) detail.getView().findViewWithTag("name")).mEditText.isEnabled());
        assertEquals("Name *", ((TextView) ((ViewGroup) detail.getView().findViewWithTag("name")).getChildAt(0)).getText().toString());
    }

    @Test
    public void phoneStacksColumnsInVerticalPosOrder() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        View general = title(detail, "General");
        View contact = title(detail, "Contact");
        // Without qualifiers the phone layout applies: Contact sits above General even though
        // General is listed first, and both titles span the full mask width.
        assertTrue(contact.getTop() < general.getTop());
        assertEquals(detail.mMaskLayout.getWidth(), general.getWidth());
        assertEquals(detail.mMaskLayout.getWidth(), contact.getWidth());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void tabletPlacesColumnsSideBySideAtTheirWidths() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        int width = detail.mMaskLayout.getWidth();
        // General and Contact share a row on the tablet.
        assertEquals(title(detail, "General").getTop(), title(detail, "Contact").getTop());
        assertEquals(0, title(detail, "General").getLeft());
        // The delta of 1 absorbs integer rounding. For a mask 800 px wide, Contact starts at 400,
        // Texts at 240 and Media at 480.
        assertEquals(width / 2, title(detail, "Contact").getLeft(), 1);
        assertEquals(width * 3 / 10, title(detail, "Texts").getLeft(), 1);
        assertEquals(width * 6 / 10, title(detail, "Media").getLeft(), 1);
    }

    @Test
    public void pullToRefreshShowsTheServersCurrentValues() throws Exception {
        // Opens the third Customers record (index 2), then renames it directly in the server's
        // JSON data at entities[0].records[2].values, so only a reload can bring the new name to
        // the screen.
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 2);
        ((ObjectNode) TestSupport.sServer.data.get("entities").get(0).get("records").get(2).get("values")).put("name", "Birch & Sons");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, just as a swipe gesture would call it. getDeclaredField throws
        // NoSuchFieldException if the library has no field of that name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.mSwipeRefreshLayout)).onRefresh();
        // The reload finishes asynchronously, so waitFor polls until the name field shows the
        // server's new value.
        waitFor(() -> ((FieldTextView<?>) detail.getView().findViewWithTag("name")).mEditText.getText().toString().equals("Birch & Sons"));
    }
}
