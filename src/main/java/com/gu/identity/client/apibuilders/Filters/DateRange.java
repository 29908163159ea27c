/*
 * Turns an optional start, a field name and an optional end into one query parameter; a null side
 * is left out, so each constructor chooses which sides appear.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * One "dateRange" parameter: the field name with an ISO date-time on either or both sides,
 * joined by "<".
 */
public class DateRange {
    private static final DateTimeFormatter FORMAT = ISODateTimeFormat.dateTime();

    private final DateTime from;
    private final String fieldName;
    private final DateTime to;

    public DateRange(DateTime from, String fieldName) {
        this(from, fieldName, null);
    }

    public DateRange(String fieldName, DateTime to) {
        this(null, fieldName, to);
    }

    public DateRange(DateTime from, String fieldName, DateTime to) {
        this.from = from;
        this.fieldName = fieldName;
        this.to = to;
    }

    /**
     * The start is prepended and the end appended in turn, so with only to set and fieldName
     * created the value is created<T, where T is to printed with milliseconds and zone offset.
     * With both sides null the value is just created. Each call adds another dateRange parameter.
     */
    public void applyToQuery(QueryBuilder<?> query) {
        String range = fieldName;
        if (from != null) {
            range = FORMAT.print(from) + "<" + range;
        }
        if (to != null) {
            range = range + "<" + FORMAT.print(to);
        }
        query.param("dateRange", range);
    }
}
