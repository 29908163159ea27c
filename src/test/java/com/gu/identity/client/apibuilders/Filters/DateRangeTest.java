/*
 * Checks that a date range filter writes a single dateRange parameter, joining ISO date-time
 * strings and the field name with '<' in ascending order: from<field, from<field<to, or field<to.
 * The constructor used decides which form is produced.
 */
package com.gu.identity.client.apibuilders.Filters;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class DateRangeTest extends BaseFilterTest{

    String fieldName = "fieldName";
    /**
     * The exact-string verify only passes if the filter formats dates the same way as this ISO
     * dateTime formatter.
     */
    DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime();

    @Test
    public void shouldApplyFieldNameAndFromDate(){
        DateTime from = DateTime.now();

        // A (from, field) constructor gives a lower bound only.
        DateRange dateRange = new DateRange(from, fieldName);
        dateRange.applyToQuery(query);

        String fromDateString = dateTimeFormatter.print(from);

        String expectedRangeParam = String.format("%s<%s", fromDateString, fieldName);
        Mockito.verify(query).param("dateRange", expectedRangeParam);
    }

    @Test
    public void shouldApplyFieldNameAndFromToDates(){
        DateTime from = DateTime.now();
        // Both bounds come from now, so they may be equal; the test checks formatting, not
        // ordering.
        DateTime to = DateTime.now();

        DateRange dateRange = new DateRange(from, fieldName, to);
        dateRange.applyToQuery(query);
        String fromDateString = dateTimeFormatter.print(from);
        String toDateString = dateTimeFormatter.print(to);

        String expectedRangeParam = String.format("%s<%s<%s", fromDateString, fieldName, toDateString);
        Mockito.verify(query).param("dateRange", expectedRangeParam);
    }

    @Test
    public void shouldApplyFieldNameAndToDate(){
        DateTime toDate = DateTime.now();

        // Putting the field first selects the form with an upper bound only.
        DateRange dateRange = new DateRange(fieldName, toDate);
        dateRange.applyToQuery(query);

        String toDateString = dateTimeFormatter.print(toDate);
        String expectedRangeParam = String.format("%s<%s", fieldName, toDateString);
        Mockito.verify(query).param("dateRange", expectedRangeParam);
    }

}
