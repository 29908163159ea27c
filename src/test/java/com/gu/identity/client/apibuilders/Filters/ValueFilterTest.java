/*
 * Checks that a value filter adds exactly one filter parameter, joining path and value with a
 * colon, so path and value give path:value.
 */
package com.gu.identity.client.apibuilders.Filters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class ValueFilterTest extends BaseFilterTest {

    @Test
    public void shouldApplyFilterParam(){

        ValueFilter filter = new ValueFilter("path", "value");
        filter.applyToQuery(query);

        Mockito.verify(query, Mockito.times(1)).param(Mockito.anyString(), Mockito.anyString());
        Mockito.verify(query).param("filter", "path:value");
    }

}
