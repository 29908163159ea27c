/*
 * Checks that pagination writes the page number as page and, in the two-argument form, the page
 * size as pageSize, both as decimal strings.
 */
package com.gu.identity.client.apibuilders.Filters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class PaginationTest extends BaseFilterTest{

    @Test
    public void shouldApplyPageNumber(){
        Pagination pagination = new Pagination(2);
        pagination.applyToQuery(query);
        Mockito.verify(query).param("page", "2");
    }

    @Test
    public void shouldApplyPageSize(){
        // The arguments are (page, pageSize), and only the size parameter is verified here.
        Pagination pagination = new Pagination(2, 15);
        pagination.applyToQuery(query);
        Mockito.verify(query).param("pageSize", "15");
    }
}
