/*
 * Checks that an ordering filter sets orderBy to the field name and, when a direction number is
 * given, sets order to that number as a string.
 */
package com.gu.identity.client.apibuilders.Filters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class OrderByTest extends BaseFilterTest {

    @Test
    public void shouldApplyOrderBy() {
        OrderBy orderBy = new OrderBy("fieldName");
        orderBy.applyToQuery(query);
        Mockito.verify(query).param("orderBy", "fieldName");
    }

    @Test
    public void shouldApplyOrder() {
        OrderBy orderBy = new OrderBy("fieldName", 1);
        orderBy.applyToQuery(query);
        // Only the order parameter is verified here, since orderBy is covered by the test above.
        Mockito.verify(query).param("order", "1");
    }

}
