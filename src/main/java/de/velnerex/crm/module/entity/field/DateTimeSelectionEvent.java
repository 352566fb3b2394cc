package de.velnerex.crm.module.entity.field;

import java.util.Calendar;

/**
 * The time part of a date field was tapped.
 */
public class DateTimeSelectionEvent {
    private final String mFragmentTag;
    private final FieldSplittedDateTimeView mField;
    private final Calendar mCalendar;

    public DateTimeSelectionEvent(String fragmentTag, FieldSplittedDateTimeView field, Calendar calendar) {
        mFragmentTag = fragmentTag;
        mField = field;
        mCalendar = calendar;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public FieldSplittedDateTimeView getField() {
        return mField;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }
}
