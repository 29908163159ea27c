/*
 * Adds an elemMatch parameter naming an array path, then one elemMatchFilter per filter written as
 * path:value; the nested class only holds the pair that applyToQuery reads.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;

public class ElemMatch {
    private final String arrayPath;
    private final ElemMatchFilter[] filters;

    public ElemMatch(String arrayPath, ElemMatchFilter[] filters) {
        this.arrayPath = arrayPath;
        this.filters = filters;
    }

    /**
     * Filters go out in array order: path items with filters (type, x) and (n, 1) gives
     * elemMatch=items, elemMatchFilter=type:x, elemMatchFilter=n:1. A null array throws
     * NullPointerException.
     */
    public void applyToQuery(QueryBuilder<?> query) {
        query.param("elemMatch", arrayPath);
        for (ElemMatchFilter filter : filters) {
            query.param("elemMatchFilter", filter.path + ":" + filter.value);
        }
    }

    public static class ElemMatchFilter {
        private final String path;
        private final String value;

        public ElemMatchFilter(String path, String value) {
            this.path = path;
            this.value = value;
        }
    }
}
