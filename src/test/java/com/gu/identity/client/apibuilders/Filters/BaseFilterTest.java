/*
 * Base class that gives each filter test a mocked query builder to verify param calls against; the
 * runner each subclass declares creates the mock.
 */
package com.gu.identity.client.apibuilders.Filters;

import com.gu.identity.client.apibuilders.QueryBuilder;
import com.gu.identity.client.responses.UserResponse;

import org.junit.Before;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;

public class BaseFilterTest {

    @Mock
    protected QueryBuilder<UserResponse> query;

    @Before
    public void setUp(){
        // Returning the mock itself lets filters chain param calls instead of hitting a null.
        Mockito.when(query.param(Matchers.anyString(), Matchers.anyString())).thenReturn(query);
    }

}
