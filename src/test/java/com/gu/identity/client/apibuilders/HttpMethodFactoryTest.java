/*
 * Exercises how the HTTP method factory builds a GET method's URI from a template, with each
 * {name} placeholder replaced by the value of the parameter of that name and plain paths left as
 * they are. A placeholder with no matching parameter must raise IllegalStateException, and a
 * parameter with a null name must raise IllegalArgumentException. Every case goes through one
 * helper that fixes the method type, a null fourth argument and an empty string map.
 */
package com.gu.identity.client.apibuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class HttpMethodFactoryTest {

    private HttpMethodFactory httpMethodFactory;
    private HttpMethod httpMethod;

    @Before
    public void setUp() throws Exception {
        httpMethodFactory = new HttpMethodFactory();
    }

    @Test
    public void doesNotInterfereWithNonPathParamUrls() throws Exception {
        // Only checks that creation does not throw; the result is not asserted.
        httpMethod = createHttpMethod("/normal/url", new ArrayList<NameValuePair>());
    }

    @Test
    public void canSubstitutePathParams() throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("userId", "123"));
        httpMethod = createHttpMethod("/user/{userId}", params);
        // Both sides are compared with equalTo, so the substituted URI must be exactly /user/123
        // with no leftover braces.
        MatcherAssert.assertThat("/user/123", Matchers.equalTo(httpMethod.getURI().toString()));
    }

    @Test
    public void testCanSubstututeInnerPathParams() throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("userId", "123"));
        // The placeholder sits mid-path, so the text after it, /private, must survive
        // substitution.
        httpMethod = createHttpMethod("/user/{userId}/private", params);
        MatcherAssert.assertThat("/user/123/private", Matchers.equalTo(httpMethod.getURI().toString()));
    }

    @Test
    public void testThrowsExceptionWhenPathParamNotDefinedInParameterMap() throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        try{
            // No userId pair is supplied, so {userId} cannot be resolved.
            createHttpMethod("/user/{userId}", params);
            Assert.fail("Should have thrown exception");
        } catch (IllegalStateException e){
            //pass test
        }
    }

    @Test
    public void testDoesNotEnterParamsWithNullKey() throws Exception {
        try{
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The pair itself can be built with a null name, so the rejection is expected from the
            // factory.
            params.add(new NameValuePair(null, "foo"));
            createHttpMethod("/foo", params);
            Assert.fail("Should not allow null parameter names");
        } catch(IllegalArgumentException e) {
            //pass
        }
    }

    @Test
    public void testCanSubstituteMultiplePathParams() throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each placeholder is matched by name, so fooId gives foo and barId gives bar, producing
        // /foo/foo/bar/bar.
        params.add(new NameValuePair("fooId", "foo"));
        params.add(new NameValuePair("barId", "bar"));
        httpMethod = createHttpMethod("/foo/{fooId}/bar/{barId}", params);
        MatcherAssert.assertThat("/foo/foo/bar/bar", Matchers.equalTo(httpMethod.getURI().toString()));
    }

    /**
     * Helper that builds GET methods for every test here.
     */
    private HttpMethod createHttpMethod(String apiUrl, ArrayList<NameValuePair> params) {
        return httpMethodFactory.createHttpMethod(MethodType.GET, apiUrl,  params, null, Collections.<String, String>emptyMap());
    }
}
