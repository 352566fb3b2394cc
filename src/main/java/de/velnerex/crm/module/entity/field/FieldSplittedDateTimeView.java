/*
 * Date or date-time field whose value is a formatted string. Taps post selection events carrying
 * the current value as a calendar; the listener calls setDate or setTime, which edit that
 * calendar, format it back and store it as a user change, so the field is verified. A date-only
 * field never adds its time view.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeType;
import de.velnerex.crm.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date ("yyyy-MM-dd") or date and time ("yyyy-MM-dd HH:mm"), split in a date part and a time part
 * that open their dialogs.
 */
public class FieldSplittedDateTimeView extends AbstractFieldView {

    /**
     * Gets the first ten characters of the value.
     */
    private TextView mDate;
    /**
     * Gets the text after the separator; not added to the layout for a date-only field.
     */
    private TextView mTime;

    public FieldSplittedDateTimeView(Context context) {
        super(context);
    }

    private SimpleDateFormat getFormat() {
        // The attribute type picks the pattern; Locale.ROOT keeps the digits and separators the
        // same on every device.
        return new SimpleDateFormat(AttributeType.DATE_TEXT_FIELD.name().equals(mAttributeProperties._type) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.ROOT);
    }

    /** The value as a calendar, now when empty. */
    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            if (mValue != null && !Utilities.isEmpty((String) mValue.value)) {
                // A value that does not match the pattern leaves the calendar at the present time.
                calendar.setTime(getFormat().parse((String) mValue.value));
            }
        } catch (ParseException e) {
            // an unreadable value counts as empty
        }
        return calendar;
    }

    @Override
    protected void createValueView() {
        LinearLayout row = new LinearLayout(getContext());
        mDate = new TextView(getContext());
        mTime = new TextView(getContext());
        mDate.setPadding(0, 16, 48, 16);
        mTime.setPadding(0, 16, 0, 16);
        // Read-only fields get no click listeners, so no picker can be opened.
        if (isEditable()) {
            mDate.setOnClickListener(v -> DefaultObservable.getInstance().handleEvent(new DateSelectionEvent(mWorkSpaceTableModel.fragmentTag, this, getCalendar())));
            mTime.setOnClickListener(v -> DefaultObservable.getInstance().handleEvent(new DateTimeSelectionEvent(mWorkSpaceTableModel.fragmentTag, this, getCalendar())));
        }
        row.addView(mDate);
        if (!AttributeType.DATE_TEXT_FIELD.name().equals(mAttributeProperties._type)) {
            row.addView(mTime);
        }
        addView(row);
    }

    @Override
    protected void showValue() {
        String value = mValue == null || mValue.value == null ? "" : (String) mValue.value;
        // Characters 0 to 9 are the date, 10 is the space and 11 on the time; a value shorter than
        // ten characters is shown whole as the date.
        mDate.setText(value.length() >= 10 ? value.substring(0, 10) : value);
        // A value of exactly eleven characters shows no time.
        mTime.setText(value.length() > 11 ? value.substring(11) : "");
    }

    public void setDate(int year, int month, int day) {
        Calendar calendar = getCalendar();
        // Month is zero-based as Calendar expects; the hour and minute of the current value are
        // kept.
        calendar.set(year, month, day);
        setCalendar(calendar);
    }

    public void setTime(int hour, int minute) {
        Calendar calendar = getCalendar();
        // The date of the current value is kept; seconds are not in either pattern, so they are
        // dropped on format.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        setCalendar(calendar);
    }

    private void setCalendar(Calendar calendar) {
        // Going through setValue redraws both parts and runs verification as a user change.
        setValue(new AttributeValueStringParcelable(getFormat().format(calendar.getTime())), FieldChangeReason.USER_CHANGE);
    }
}
