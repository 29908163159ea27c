/*
 * Adds an orderBy parameter and, only when an order was given, an order parameter; the
 * one-argument constructor leaves the Integer null to mark that no order was given.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;

public class OrderBy {
    private final String fieldName;
    private final Integer order;

    public OrderBy(String fieldName) {
        this(fieldName, null);
    }

    public OrderBy(String fieldName, int order) {
        this(fieldName, Integer.valueOf(order));
    }

    private OrderBy(String fieldName, Integer order) {
        this.fieldName = fieldName;
        this.order = order;
    }

    /**
     * new OrderBy("name", -1) sends orderBy=name, then order=-1.
     */
    public void applyToQuery(QueryBuilder<?> query) {
        query.param("orderBy", fieldName);
        if (order != null) {
            query.param("order", order.toString());
        }
    }
}
