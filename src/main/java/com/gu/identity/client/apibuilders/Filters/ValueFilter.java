/*
 * Adds one filter parameter joined as path:value, so path a.b with value c gives filter=a.b:c, and
 * a null value gives a.b:null.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;

public class ValueFilter {
    private final String path;
    private final String value;

    public ValueFilter(String path, String value) {
        this.path = path;
        this.value = value;
    }

    public void applyToQuery(QueryBuilder<?> query) {
        query.param("filter", path + ":" + value);
    }
}
