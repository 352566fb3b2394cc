package de.velnerex.crm.module.entity.field;

import java.util.Calendar;

/**
 * The time part of a date field was tapped.
 */
public class DateTimeSelectionEvent extends DateSelectionEvent {

    public DateTimeSelectionEvent(String fragmentTag, FieldSplittedDateTimeView field, Calendar calendar) {
        super(fragmentTag, field, calendar);
    }
}
