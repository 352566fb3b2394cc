/*
 * Robolectric tests that log in against the CrmServer, open Customers records and drive the detail
 * view's fields, the levels they open, their dialogs, and the events sent on the DefaultObservable
 * bus. Helpers find a field view by its attribute tag, a part of a split field by index, and the
 * newest level of the last container. Each step waits through TestSupport.waitFor, because
 * commands finish in the background. The tests cover lookups, date and time pickers, image and
 * signature pads, memo and HTML editing, required-field status, infoboards, activity recreation,
 * drafts with doublets, and workspace, change and count events.
 */
package de.velnerex.crm.module.entity;

import static de.velnerex.crm.TestSupport.levels;
import static de.velnerex.crm.TestSupport.loginToMainScreen;
import static de.velnerex.crm.TestSupport.mainFragment;
import static de.velnerex.crm.TestSupport.openRecord;
import static de.velnerex.crm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.core.level.LevelContainerFragment;
import de.velnerex.crm.core.level.command.OpenEntityLevelCommand;
import de.velnerex.crm.core.persistence.controller.DraftsLogicController;
import de.velnerex.crm.module.entity.field.*;
import de.velnerex.crm.module.entity.field.vo.AttributeValueLookupParcelable;
import de.velnerex.crm.module.entity.parcelable.DoubletsResultParcelable;
import de.velnerex.crm.module.lookup.LookupBrowserLevelFragment;
import de.velnerex.crm.module.search.DependentLinkedLookupListLevelFragment;
import de.velnerex.crm.module.search.DoubletsLevelFragment;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.CountResultParcelable;
import de.velnerex.crm.module.search.parcelable.DraftParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailViewEventsTest {

    @SuppressWarnings("unchecked")
    private static <T extends View> T field(DetailViewLevelFragment detail, String attribute) {
        // Field views carry their attribute id as a tag; the cast is unchecked, so a wrong type
        // only fails where the caller uses it.
        return (T) detail.getView().findViewWithTag(attribute);
    }

    private static View part(View field, int index) {
        // Split fields keep their parts in their second child; the tests use part 0 and 1 of a
        // date/time field for date and time, and part 1 and 2 of a lookup for browsing and the
        // linked record.
        return ((ViewGroup) ((ViewGroup) field).getChildAt(1)).getChildAt(index);
    }

    /** Waits for a new last level of the class with its view, and returns it. */
    @SuppressWarnings("unchecked")
    private static <T extends AbstractLevelFragment> T opened(CursorMainActivity activity, Class<T> type) {
        // The view must exist too, because callers search inside it straight away.
        waitFor(() -> type.isInstance(last(activity)) && last(activity).getView() != null);
        return (T) last(activity);
    }

    private static AbstractLevelFragment last(CursorMainActivity activity) {
        List<AbstractLevelFragment> levels = levels(activity);
        // The newest level is the last one of the last container.
        return levels.get(levels.size() - 1);
    }

    private static void loseFocus(EditText text) {
        // Calls the focus listener directly, as if focus had left the field, which is what starts
        // the lookup of typed text.
        text.getOnFocusChangeListener().onFocusChange(text, false);
    }

    @Test
    public void lookupBrowserAndLinkedEntity() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        FieldSplittedLookupView contact = field(openRecord(activity, "Customers", 0), "contact");
        // Part 1 of the lookup field opens the lookup browser level.
        part(contact, 1).performClick();
        // The browser's hit list is the second child of its view.
        ListView hits = (ListView) ((ViewGroup) opened(activity, LookupBrowserLevelFragment.class).getView()).getChildAt(1);
        waitFor(() -> hits.getCount() == 2);
        // Picking hit 1 closes the browser again, leaving two levels, and fills the field with the
        // name and pk P2.
        hits.performItemClick(null, 1, 0);
        assertEquals(2, levels(activity).size());
        assertEquals("Peter Park", contact.mEditText.getText().toString());
        assertEquals("P2", ((AttributeValueLookupParcelable) contact.getValue()).getPk());

        // Part 2 opens the linked record in a third container, whose first level lists that one
        // record.
        part(contact, 2).performClick();
        waitFor(() -> mainFragment(activity).mLevelContainerPagerAdapter.mFragments.size() == 3 && levels(activity).get(0).getView() != null
                && ((ListView) levels(activity).get(0).getView()).getCount() == 1);
        assertEquals("Peter Park", ((ListView) levels(activity).get(0).getView()).getItemAtPosition(0));
        assertEquals("Peter Park", ((ListView) opened(activity, DependentLinkedLookupListLevelFragment.class).getView()).getItemAtPosition(0));
    }

    @Test
    public void typedLookupTextIsLookedUpOnTheServer() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        FieldSplittedLookupView contact = field(detail, "contact");
        // "pa" matches two records, so a suggestion list is shown instead of a value being set.
        contact.mEditText.setText("pa");
        loseFocus(contact.mEditText);
        waitFor(() -> detail.mLookupSuggestionList != null && detail.mLookupSuggestionList.isShowing());
        assertEquals(2, detail.mLookupSuggestionList.getListView().getCount());

        // "peter" matches a single record, so it is taken at once and the suggestion list is
        // dropped.
        contact.mEditText.setText("peter");
        loseFocus(contact.mEditText);
        waitFor(() -> "P2".equals(((AttributeValueLookupParcelable) contact.getValue()).getPk()));
        assertNull(detail.mLookupSuggestionList);

        // "zzz" matches nothing, so the text reverts to the name of the value chosen before.
        contact.mEditText.setText("zzz");
        loseFocus(contact.mEditText);
        waitFor(() -> contact.mEditText.getText().toString().equals("Peter Park"));

        // When the split field is not editable, emptying the text clears the value without any
        // wait, and the text box stays enabled.
        contact.setSplittedFieldEditable(false);
        contact.mEditText.setText("");
        loseFocus(contact.mEditText);
        assertNull(contact.getValue());
        assertTrue(contact.mEditText.isEnabled());
    }

    @Test
    public void dateAndTimeDialogsSetTheField() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        FieldSplittedDateTimeView founded = field(detail, "founded");
        // Part 0 opens the date picker through the detail view's child fragment manager.
        part(founded, 0).performClick();
        waitFor(() -> detail.getChildFragmentManager().findFragmentByTag("DateDialogFragment") != null);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) detail.getChildFragmentManager().findFragmentByTag("DateDialogFragment")).getDialog();
        // DatePicker months are zero-based, so month 4 is May and the stored date is 1998-05-04.
        assertEquals(1998, date.getDatePicker().getYear());
        assertEquals(4, date.getDatePicker().getMonth());
        assertEquals(4, date.getDatePicker().getDayOfMonth());
        // Month 0 confirms as January: year 2025, month 0, day 2 is stored as 2025-01-02.
        date.updateDate(2025, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2025-01-02".equals(founded.getValue().value));

        FieldSplittedDateTimeView nextVisit = field(detail, "nextVisit");
        // Part 1 opens the time picker through the parent fragment manager, where findCallerField
        // finds the caller by its tag.
        part(nextVisit, 1).performClick();
        waitFor(() -> detail.getParentFragmentManager().findFragmentByTag("TimeDialogFragment") != null);
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) detail.getParentFragmentManager().findFragmentByTag("TimeDialogFragment")).getDialog();
        assertEquals(14, shadowOf(time).getHourOfDay());
        assertEquals(30, shadowOf(time).getMinute());
        // 9:05 replaces only the time; the field keeps its date and stores two-digit hour and
        // minute, giving 2024-03-15 09:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2024-03-15 09:05".equals(nextVisit.getValue().value));
    }

    /**
     * Decodes the base64 PNG and looks for a pixel whose lowest byte, the blue channel of ARGB, is
     * below 100; black 0xFF000000 gives 0 and counts, white 0xFFFFFFFF gives 255 and does not.
     */
    private static boolean hasDarkPixel(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) & 0xff) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Native graphics make drawing produce real pixels, so hasDarkPixel can inspect the saved
     * images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAndSignatureLevels() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        DetailViewLevelFragment detail = openRecord(activity, "Customers", 1);
        ((ViewGroup) field(detail, "logo")).getChildAt(1).performClick();
        opened(activity, ImageViewLevelFragment.class);

        FieldImageView signature = field(detail, "signature");
        signature.getChildAt(1).performClick();
        View pad = opened(activity, SignatureViewLevelFragment.class).getView().findViewById(R.id.signature_pad);
        // The pad must be laid out before touches can draw on it.
        waitFor(() -> pad.getWidth() > 0);
        // A down at (10,10) and a move to (120,60) draw a single stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 60, 0));
        // The fab stores the pad as a base64 PNG in the signature field's value.
        last(activity).getView().findViewById(R.id.fab).performClick();
        assertTrue(hasDarkPixel((String) signature.getValue().value));

        FieldImageView signatureTs = field(detail, "signatureTs");
        signatureTs.getChildAt(1).performClick();
        View emptyPad = opened(activity, SignatureViewLevelFragment.class).getView().findViewById(R.id.signature_pad);
        waitFor(() -> emptyPad.getWidth() > 0);
        // Saved without any touch, the signatureTs pad still has to store an image with dark
        // pixels.
        last(activity).getView().findViewById(R.id.fab).performClick();
        assertTrue(hasDarkPixel((String) signatureTs.getValue().value));
    }

    @Test
    public void memoAndHtmlLevelsEditTheField() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        DetailViewLevelFragment detail = openRecord(activity, "Customers", 0);
        FieldMemoView memo = field(detail, "memo");
        // The second child of the memo field opens the memo editing level.
        memo.getChildAt(1).performClick();
        EditText memoText = opened(activity, MemoViewLevelFragment.class).getView().findViewById(R.id.memo_text);
        assertEquals("Prefers calls in the morning", memoText.getText().toString());
        // Text that only looks like a link must be stored unchanged.
        memoText.setText("acme.example/offer.html");
        last(activity).getView().findViewById(R.id.fab).performClick();
        assertEquals("acme.example/offer.html", memo.getValue().value);

        FieldHtmlView notes = field(detail, "notes");
        notes.getChildAt(1).performClick();
        View html = opened(activity, HtmlViewLevelFragment.class).getView();
        // The HTML level previews the value in a WebView whose URL ends in notes.html.
        assertTrue(shadowOf((WebView) html.findViewById(R.id.webview_html)).getLastLoadedUrl().endsWith("notes.html"));
        EditText htmlText = html.findViewById(R.id.html_text);
        assertEquals("<p>Key account</p>", htmlText.getText().toString());
        // The umlaut and the ampersand must come back unescaped in the value, while getPlainText
        // drops the tags.
        htmlText.setText("<p>Küche & Keller</p>");
        html.findViewById(R.id.fab).performClick();
        assertEquals("<p>Küche & Keller</p>", notes.getValue().value);
        assertEquals("Küche & Keller", notes.getPlainText());
    }

    @Test
    public void requiredFieldShowsItsStatus() throws Exception {
        DetailViewLevelFragment detail = openRecord(loginToMainScreen(), "Customers", 0);
        FieldTextView<?> name = field(detail, "name");
        TextView title = (TextView) name.getChildAt(0);
        // Emptying the required field changes the title's icon without any wait; index 2 of the
        // compound drawables (left, top, right, bottom) is the right-hand one.
        name.mEditText.setText("");
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // instance.
        assertEquals(ContextCompat.getDrawable(title.getContext(), R.drawable.ic_field_invalid).getConstantState(),
                title.getCompoundDrawables()[2].getConstantState());
        name.mEditText.setText("Acme AG");
        assertEquals(ContextCompat.getDrawable(title.getContext(), R.drawable.ic_field_valid).getConstantState(),
                title.getCompoundDrawables()[2].getConstantState());
    }

    @Test
    public void infoboardFieldOpensOneBoardPagePerBoard() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        // Clicking the boards field opens one page per board, in a pager with a tab dot for each
        // page.
        field(openRecord(activity, "Customers", 0), "boards").performClick();
        EntityBoardsPageLevelFragment boards = opened(activity, EntityBoardsPageLevelFragment.class);
        List<EntityBoardPageLevelFragment> pages = boards.mEntityBoardViewPageAdapter.mFragments;
        waitFor(() -> pages.size() == 2 && shadowOf((WebView) pages.get(0).getView().findViewById(R.id.webview_board)).getLastLoadedUrl() != null
                && shadowOf((WebView) pages.get(1).getView().findViewById(R.id.webview_board)).getLastLoadedUrl() != null);
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) boards.getView().findViewById(R.id.dot_layout)).getTabCount());
        for (int i = 0; i < 2; i++) {
            String url = shadowOf((WebView) pages.get(i).getView().findViewById(R.id.webview_board)).getLastLoadedUrl();
            String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Page i must show board B(i+1) of record C1; for i = 0 that is B1, as the page
            // returned by the server shows.
            assertTrue(page, page.contains("containerId: B" + (i + 1)) && page.contains("C1"));
        }
    }

    /**
     * Fingerprint of the level tree: the next tag index, then each container's tag after a space,
     * followed by its levels' tags, each after a comma.
     */
    private static String tags(CursorMainActivity activity) {
        StringBuilder tags = new StringBuilder().append(mainFragment(activity).mFragmentTagIndex);
        for (LevelContainerFragment container : mainFragment(activity).mLevelContainerPagerAdapter.mFragments) {
            tags.append(' ').append(container.getTag());
            for (AbstractLevelFragment level : container.mLevelPagerAdapter.mFragments) {
                tags.append(',').append(level.getTag());
            }
        }
        return tags.toString();
    }

    @Test
    public void recreatedMainScreenKeepsItsLevels() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        field(openRecord(activity, "Customers", 0), "boards").performClick();
        List<?> pages = opened(activity, EntityBoardsPageLevelFragment.class).mEntityBoardViewPageAdapter.mFragments;
        waitFor(() -> pages.size() == 2);
        // The retained fragment survives recreate(), so the change of its activity shows when the
        // new activity is attached.
        Fragment retained = activity.getSupportFragmentManager().findFragmentByTag("RETAINED_FRAGMENT_MAIN");
        String before = tags(activity);
        activity.recreate();
        waitFor(() -> retained.getActivity() != activity);
        CursorMainActivity recreated = (CursorMainActivity) retained.getActivity();
        // The same tags and the same tag index show that the levels were restored rather than
        // rebuilt under new tags.
        assertEquals(before, tags(recreated));
        assertEquals(2, ((EntityBoardsPageLevelFragment) last(recreated)).mEntityBoardViewPageAdapter.mFragments.size());
    }

    /** Stores drafts (the last one locked) and opens a detail view of the drafts workspace showing the first. */
    private static DetailViewLevelFragment openDrafts(CursorMainActivity activity, String... names) {
        for (String name : names) {
            DraftParcelable draft = new DraftParcelable();
            draft.entity = "Customer";
            // A draft is locked when its name equals the last name, so with one name that draft is
            // locked, and a repeated last name locks every copy.
            draft.isLocked = name.equals(names[names.length - 1]);
            draft.values.put("name", name);
            DraftsLogicController.storeDraft(draft);
        }
        WorkSpaceParcelable drafts = DraftsLogicController.resolveDraftsWorkSpace();
        // The first stored draft becomes the current entry, and the wait below checks it by name.
        drafts.mCurrentEntry = drafts.elements.get(0);
        AbstractLevelFragment cockpit = levels(activity).get(0);
        // Opened through the cockpit level's command; the post-increment reserves the tag index so
        // later levels get new tags.
        cockpit.executeCommand(new OpenEntityLevelCommand(DetailViewLevelFragment.newInstance("Customer", drafts, true,
                cockpit.getRetainedVO().mCursorMainFragment.mFragmentTagIndex++), cockpit.getRetainedVO().mLevelContainerFragment));
        DetailViewLevelFragment detail = opened(activity, DetailViewLevelFragment.class);
        waitFor(() -> ((FieldTextView<?>) field(detail, "name")).mEditText.getText().toString().equals(names[0]));
        return detail;
    }

    @Test
    public void doubletsMergeIntoTheDraft() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        DetailViewLevelFragment detail = openDrafts(activity, "ACME");
        // A doublets result addressed to the detail view's tag with count 1 makes that view open
        // the doublets level.
        DoubletsResultParcelable doublets = new DoubletsResultParcelable();
        doublets.mFragmentTag = detail.getTag();
        doublets.mCount = 1;
        DefaultObservable.getInstance().handleEvent(doublets);
        ListView list = (ListView) opened(activity, DoubletsLevelFragment.class).getView();
        waitFor(() -> list.getCount() > 0);
        assertEquals("Acme", list.getItemAtPosition(0));
        // Choosing the doublet merges the server record into the draft: the field employees shows
        // 120 and the stored draft's name becomes Acme.
        list.performItemClick(null, 0, 0);
        waitFor(() -> ((FieldTextView<?>) field(detail, "employees")).mEditText.getText().toString().equals("120"));
        assertEquals("Acme", DraftsLogicController.resolveDraftsWorkSpace().elements.get(0).values.get("name"));
    }

    @Test
    public void updatesChangesAndCountsArriveOnTheBus() throws Exception {
        CursorMainActivity activity = loginToMainScreen();
        DetailViewLevelFragment drafts = openDrafts(activity, "Draft one", "Draft two");
        // The event carries an empty workspace, yet the drafts view must end on "Draft two" as a
        // draft entry with swipe refresh off.
        DefaultObservable.getInstance().handleEvent(new UpdateWorkSpaceEvent(new WorkSpaceParcelable()));
        waitFor(() -> ((FieldTextView<?>) field(drafts, "name")).mEditText.getText().toString().equals("Draft two"));
        assertTrue(drafts.getWorkSpace().mCurrentEntry instanceof DraftParcelable && !drafts.mSwipeRefreshLayout.isEnabled());

        DetailViewLevelFragment detail = openRecord(activity, "Customers", 0);
        // A ChangeInfoEvent for pk C1 that carries the detail view's own metadata must update the
        // open record's name in place.
        WorkSpaceParcelable changed = new WorkSpaceParcelable();
        changed.metaData = detail.getWorkSpace().metaData;
        changed.mCurrentEntry = new AttributeContainerParcelable();
        changed.mCurrentEntry.pk = "C1";
        changed.mCurrentEntry.values.put("name", "Acme Changed");
        DefaultObservable.getInstance().handleEvent(new ChangeInfoEvent(changed, false));
        waitFor(() -> ((FieldTextView<?>) field(detail, "name")).mEditText.getText().toString().equals("Acme Changed"));

        // A count result addressed to the detail view's tag for ContactPerson with count 2 must
        // label the first relation "Contacts (2)".
        CountResultParcelable count = new CountResultParcelable();
        count.mFragmentTag = detail.getTag();
        count.relation = "ContactPerson";
        count.count = 2;
        DefaultObservable.getInstance().handleEvent(count);
        HorizontalGridView relations = detail.getView().findViewById(R.id.subview_container);
        waitFor(() -> relations.getChildCount() > 0 && ((TextView) relations.getChildAt(0)).getText().toString().equals("Contacts (2)"));
        // The stored count of the first relation must no longer be -1 once the count has arrived.
        assertNotEquals(-1, detail.mDepCountsParcelable.get(0).count);
    }
}
