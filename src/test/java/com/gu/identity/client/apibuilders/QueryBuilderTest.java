/*
 * Tests how the query builders hold parameters and request bodies. Parameters must reject null
 * names, keep duplicate keys and preserve insertion order. POST and DELETE builders must serialize
 * an object to JSON, or form-encode a map, into their body data.
 */
package com.gu.identity.client.apibuilders;

import com.gu.identity.client.responses.UserResponse;
import com.gu.identity.model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class QueryBuilderTest {

    private QueryBuilder queryBuilder;
    private QueryBuilder postQueryBuilder;
    private QueryBuilder deleteQueryBuilder;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Null collaborators are enough because these tests only touch parameter and body state
        // and never send a request.
        queryBuilder = new GetQueryBuilder<UserResponse>(null, null, null, UserResponse.class, null);
        postQueryBuilder = new PostQueryBuilder<UserResponse>(null, null, UserResponse.class, new ArrayList<NameValuePair>(), null) {
            public String bodyData;
        };
        deleteQueryBuilder = new DeleteQueryBuilder<UserResponse>(null, null, UserResponse.class, new ArrayList<NameValuePair>(), null) {
            public String bodyData;
        };

        // getDeclaredField on the anonymous class finds the bodyData it declares; if that field
        // were missing, NoSuchFieldException would fail setup.
        Field bodyDataField = postQueryBuilder.getClass().getDeclaredField("bodyData");
        bodyDataField.setAccessible(true);
    }

    @Test
    public void testDoesNotAllowNullParams() throws Exception {
        try{
            queryBuilder.param(null, "foo");
            Assert.fail("Should have thrown exception when null parameter passed in");
        } catch(IllegalArgumentException e){
            //pass test
        }
    }

    @Test
    public void testDoesNotAllowNullKeyForLongParamsEither() throws Exception {
        try{
            // The Long overload must apply the same null-name check as the String one.
            queryBuilder.param(null, Long.valueOf(1L));
            Assert.fail("Should have thrown exception when null parameter passed in");
        } catch(IllegalArgumentException e){
            //pass test
        }
    }

    @Test
    public void testCanAddMultipleParametersWithTheSameKey() throws Exception {
        // With the same key used twice, both pairs are kept in order; the second does not replace
        // the first.
        queryBuilder.param("key", "value");
        queryBuilder.param("key", "value2");

        ArrayList<NameValuePair> params = queryBuilder.getParams();
        Assert.assertThat(params.get(0).getName(), Matchers.equalTo("key"));
        Assert.assertThat(params.get(0).getValue(), Matchers.equalTo("value"));

        Assert.assertThat(params.get(1).getName(), Matchers.equalTo("key"));
        Assert.assertThat(params.get(1).getValue(), Matchers.equalTo("value2"));
    }

    @Test
    public void testTheOrderInWhichIAddParametersIsPreserved() throws Exception{
        queryBuilder.param("test1", "123");
        queryBuilder.param("test2", "456");
        queryBuilder.param("test3", "789");

        ArrayList<NameValuePair> params = queryBuilder.getParams();
        Assert.assertThat(params.get(0).getName(), Matchers.equalTo("test1"));
        Assert.assertThat(params.get(1).getName(), Matchers.equalTo("test2"));
        Assert.assertThat(params.get(2).getName(), Matchers.equalTo("test3"));
    }

    @Test
    public void testCanAddJSONToPostBody() throws Exception {
        User user = User.apply();
        user.setId("123");
        postQueryBuilder.bodyJson(user);
        // Only a fragment is checked, so field order and other serialized fields don't affect the
        // result.
        Assert.assertThat(postQueryBuilder.bodyData, Matchers.containsString("\"id\":\"123\""));
    }

    @Test
    public void testCanAddJSONToDeleteBody() throws Exception {
        User user = User.apply();
        user.setId("123");
        deleteQueryBuilder.bodyJson(user);
        Assert.assertThat(deleteQueryBuilder.bodyData, Matchers.containsString("\"id\":\"123\""));
    }

    @Test
    public void testCanAddPostBodyParamsToPostQuery() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("test", "123");
        // The & in this value must become %26 so it isn't read as a pair separator.
        params.put("test2", "&456");
        postQueryBuilder.bodyParams(params);

        // The exact match relies on the map yielding test before test2, giving test=123 followed
        // by test2=%26456.
        Assert.assertThat(postQueryBuilder.bodyData, Matchers.equalTo("test=123&test2=%26456"));
    }
}
