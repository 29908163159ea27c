/*
 * Checks that an element-match filter emits one elemMatch parameter naming the array path, plus
 * one elemMatchFilter parameter per sub-filter written as path:value.
 */
package com.gu.identity.client.apibuilders.Filters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class ElemMatchTest  extends BaseFilterTest{

    @Test
    public void shouldElemMatchAndSingleFilter(){

        ElemMatch elemMatch = new ElemMatch("arrayPath", new ElemMatch.ElemMatchFilter[]{new ElemMatch.ElemMatchFilter("path", "test")});
        elemMatch.applyToQuery(query);

        // An exact count of 2 rules out any parameters beyond the array path and the one filter.
        Mockito.verify(query, Mockito.times(2)).param(Mockito.anyString(), Mockito.anyString());
        Mockito.verify(query).param("elemMatch", "arrayPath");
        Mockito.verify(query).param("elemMatchFilter", "path:test");

    }

    @Test
    public void shouldElemMatchAndMultipleFilters(){

        ElemMatch elemMatch = new ElemMatch("arrayPath", new ElemMatch.ElemMatchFilter[]{new ElemMatch.ElemMatchFilter("path", "test"), new ElemMatch.ElemMatchFilter("path2", "test2")});
        elemMatch.applyToQuery(query);

        // Three calls, one for the array path and one for each of the two filters, so the count
        // grows with the filter array.
        Mockito.verify(query, Mockito.times(3)).param(Mockito.anyString(), Mockito.anyString());
        Mockito.verify(query).param("elemMatch", "arrayPath");
        Mockito.verify(query).param("elemMatchFilter", "path:test");
        Mockito.verify(query).param("elemMatchFilter", "path2:test2");

    }

}
