/*
 * Always adds a page parameter, and adds pageSize only when the two-argument constructor supplied
 * it, which is why pageSize is a nullable Integer.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;

public class Pagination {
    private final int page;
    private final Integer pageSize;

    public Pagination(int page) {
        this(page, null);
    }

    public Pagination(int page, int pageSize) {
        this(page, Integer.valueOf(pageSize));
    }

    private Pagination(int page, Integer pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * new Pagination(2, 50) sends page=2 and pageSize=50, while new Pagination(2) sends page=2
     * alone.
     */
    public void applyToQuery(QueryBuilder<?> query) {
        query.param("page", Integer.toString(page));
        if (pageSize != null) {
            query.param("pageSize", pageSize.toString());
        }
    }
}
