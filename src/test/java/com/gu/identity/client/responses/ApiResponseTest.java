/*
 * Checks how ApiResponse turns a status string into a ResponseStatus: "ok" and "error" map to
 * their matching values, and an unrecognised string falls back to error.
 */
package com.gu.identity.client.responses;

import com.gu.identity.model.User;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import org.junit.Before;
import org.junit.Test;

public class ApiResponseTest {

    private ApiResponse<User> testResponse;

    @Before
    public void setUp() {
        // A fresh instance for each test, so a status set in one test cannot carry into another.
        testResponse = new TestResponse();
    }

    @Test
    public void testResponseStatusGoesToErrorIfResponseStatusCannotBeResolved() {
        // An arbitrary string that matches no status name.
        testResponse.setStatus("eewgferwgew");
        assertThat(testResponse.getStatus().equals(ApiResponse.ResponseStatus.error), is(true));
    }

    @Test
    public void testResponseStatusCanBeSetToOk() throws Exception {
        testResponse.setStatus("ok");
        assertThat(testResponse.getStatus().equals(ApiResponse.ResponseStatus.ok), is(true));
    }

    @Test
    public void testResponseStatusCanBeSetToError() throws Exception {
        testResponse.setStatus("error");
        assertThat(testResponse.getStatus().equals(ApiResponse.ResponseStatus.error), is(true));
    }

    /**
     * Empty subclass that gives the tests an ApiResponse of User to work on.
     */
    private class TestResponse extends ApiResponse<User> { }
}
