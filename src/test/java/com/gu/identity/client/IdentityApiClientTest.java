/*
 * Tests IdentityApiClient against a mocked HttpClient, so no request leaves the process. The
 * user-creation tests stub every request to fail with 400, swallow the resulting exception, and
 * then inspect the query string of the HttpMethod the client handed to executeMethod. The decoding
 * tests pass signed strings to a client built with the key given in setUp and check the decoded
 * user, or a null when a check fails. The token tests pin Joda's clock one second either side of a
 * fixed expiry and vary the expected target, and teardown restores the system clock afterwards.
 */
package com.gu.identity.client;

import com.gu.identity.client.apibuilders.UserBuilder;
import com.gu.identity.client.responses.UserResponse;
import com.gu.identity.http.ApiResponseException;
import com.gu.identity.model.User;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static java.lang.String.format;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.mockito.Matchers.anyObject;
import static org.mockito.Matchers.argThat;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

@RunWith(MockitoJUnitRunner.class)
public class IdentityApiClientTest {
    /**
     * Each test stubs executeMethod itself; an unstubbed call on this mock would return Mockito's
     * int default of 0.
     */
    @Mock HttpClient httpClient;
    private String apiHost = "";
    private User user;
    IdentityApiClient identityApiClient;
    /**
     * Passed as the caller's address to both user-creation methods.
     */
    String ip = "127.0.0.1";


    @Before
    public void setUp() throws Exception {
        // Rebuilt before every test, so no test sees changes another made to the user.
        user = new UserBuilder().toUser();
        // The third argument is the key text the signed-string and token tests decode against; if
        // it is changed, those tests can no longer decode their fixed inputs.
        identityApiClient = new IdentityApiClient(apiHost, httpClient, "MIIDOzCCAi0GByqGSM44BAEwggIgAoIBAQC5VIW/0GGpHyfUd6JTZKwq3ulJJmQAlu07bTc76TS0a0cRlNuX4H/jzZr7Oqyizj3EVMSKyGZcG117SfMX6lxUr+lpRjFF8u71pSOwt/vFPDXM4FKahLMaE36cnq/FZzt6x5+/hr3f56XFvvRKuJbD+eQpg9DnN2r/1podVzzrODt4Q/+staw0F+jsxK082smqwLLOS0ipXG+GZl2eBarh8tieQDImLoh8u7gWm1n853orJ0Apgtq9FnZVQ/mZge7TXnFJpf30BEKZUcWK+1A3ul" +
                "lKMW8y1GNj3OqFYYVucKTdv4VaEPytqsI+iAGz0i47g01nABlEA/Tgqd7oBDPDAhUAn3NshPylLlENNeR3KnG4JBYbc2ECggEAankYtJ6y9FNGce6gym1JO5ykcMNjcPrB0tCmoUntfvKADzejzZ8Iq60HVpSi8YMbjYhEPbdi/q6I5ulPgN4zR3k+Ejb2KXeCN8jgC0TEYLYOVIPPnw+H88y4iCGhwyvodZFZM2usOhtmGqnW5GLZMqTtcWyvm695gYxLbgOZ0p/FKIS3FAWyfzC9v/Z7a66dgYkDHXiqkHfk0BoMPbTVaLjgVuAdo7+akg1XVkB6RXMNGRSsN5SnkZByMdNbyu2eSH7Xq3+aViqX9SixVV1olTh34ZOZIjKu46UFumcNMwakXkSrKT+1A5n/UJiTInIBz2wAW3/PJJY+EqJ71+WgpAOCAQYAAoIBAQCB1Ew9jUMBwr0R57BRf9ghBH2XFi/HhWhYVGtaOOlfVkMV/zUKZJlbkCjKEIUYQwJHkdaS5sZiN+hwzLUghavvLdR1JBZbO9dhFJHQHnRJZlLTixGvVBnN2Hbp/JUvzH5wdBOYS2EJFmxRcWdgfiOqjDFg+gprv5NK8Vc5kzkKVgG5Fmr1w5VmySq6AlPG5yh4NE7t+8myqxbhAulbmKmeR9olSEwo83Ydm+Uq8OCBToVMUovZbjC5zuVvSztfa+6D0bqRvFbjGWJmC9yHMFMKp4odKOsBgo9X2dl2ME/218+5SxzNVvmqvtfROGs4f33EQbWQBgy1PJY5xyM4RHVq");
    }

    @Test
    public void shouldIndicateTransparentCreationWithQueryParams() throws Exception {
        // A 400 makes the create call throw ApiResponseException, which is swallowed here because
        // only the request that was sent matters to this test.
        when(httpClient.executeMethod(anyObject())).thenReturn(HttpStatus.SC_BAD_REQUEST);
        try {
            identityApiClient.createUserAutomatically(user, ip);
        } catch (ApiResponseException ex) {
        }
        // verify without a count demands exactly one executeMethod call, and it must match. The
        // matcher keeps the last query string it saw so that describeTo can print it when the
        // match fails.
        verify(httpClient).executeMethod(argThat(new BaseMatcher<HttpMethod>() {
            private String actualQueryString;
            private String expectedQueryString = "regmode=auto";

            @Override
            public boolean matches(Object o) {
                actualQueryString = ((HttpMethod) o).getQueryString();
                // A substring test, so the parameter passes anywhere in the query, whatever other
                // parameters surround it.
                return actualQueryString.contains(expectedQueryString);
            }

            @Override
            public void describeTo(Description description) {
                description.appendText(format("'%s' did not contain %s", actualQueryString, expectedQueryString));
            }
        }));
    }


    @Test
    public void dontIncludeTheTransparentFlagWhenUserCreationIsNotTransparent() throws Exception {
        // Same 400 stub as above, so the create call is expected to throw before the request is
        // checked.
        when(httpClient.executeMethod(anyObject())).thenReturn(HttpStatus.SC_BAD_REQUEST);
        try {
            identityApiClient.createUser(user, ip);
        } catch (ApiResponseException ex) {
            // This assertion runs only if the exception is thrown. If createUser returned
            // normally, the test would rest on the verify below alone.
            assertEquals("API did not return expected 400 response", HttpStatus.SC_BAD_REQUEST, ex.statusCode());
        }
        verify(httpClient).executeMethod(argThat(new BaseMatcher<HttpMethod>() {
            private String actualQueryString;
            private String unWantedParam = "transparent";

            @Override
            public boolean matches(Object o) {
                 actualQueryString = ((HttpMethod) o).getQueryString();
                 // Negated substring test: the match fails if the word appears anywhere in the
                 // query, even inside another parameter's name or value.
                 return !actualQueryString.contains(unWantedParam);
            }

            @Override
            public void describeTo(Description description) {
                description.appendText(format("'%s' contained unwanted param:  %s", actualQueryString, unWantedParam));
            }
        }));
    }

    @Test
    public void shouldDecodeUserFromSignedString() {
        // getUserForSignedString wraps the decoded user in a UserResponse, so the user is read
        // through getUser().
        UserResponse userForSignedString = identityApiClient.getUserForSignedString("eyJzdGF0dXMiOiJvayIsInVzZXIiOnsiaWQiOiIxMDAwMDI4OCIsImFkRGF0YSI6e30sImRhdGVzIjp7ImFjY291bnRDcmVhdGVkRGF0ZSI6IjIwMTItMTAtMjZUMTU6MjI6MzRaIiwibGFzdEFjdGl2aXR5RGF0ZSI6IjIwMTItMTAtMjZUMTU6MjI6MzVaIn0sInByaW1hcnlFbWFpbEFkZHJlc3MiOiJ0ZXN0QHRlc3QuY29tIiwicHJpdmF0ZUZpZWxkcyI6eyJjb3VudHJ5IjoiVW5pdGVkIEtpbmdkb20iLCJyZWdpc3RyYXRpb25JcCI6IjEyNy4wLjAuMSIsImxlZ2FjeVBhY2thZ2VzIjoiQ1JFLFJDTyIsImxlZ2FjeVByb2R1Y3RzIjoiQ1JFLFJDTyJ9LCJwdWJsaWNGaWVsZHMiOnsidXNlcm5hbWVMb3dlckNhc2UiOiJ0ZXN0dXNlciIsInZhbml0eVVybCI6InRlc3R1c2VyIiwiZGlzcGxheU5hbWUiOiJ0ZXN0VXNlciIsInVzZXJuYW1lIjoidGVzdFVzZXIifSwic29jaWFsTGlua3MiOltdLCJzdGF0dXNGaWVsZHMiOnsicmVjZWl2ZTNyZFBhcnR5TWFya2V0aW5nIjpmYWxzZSwicmVjZWl2ZUdubU1hcmtldGluZyI6dHJ1ZX0sInVzZXJHcm91cHMiOlt7InBhY2thZ2VDb2RlIjoiQ1JFIiwicGF0aCI6Ii9zeXMvcG9saWNpZXMvYmFzaWMtaWRlbnRpdHkiLCJqb2luZWREYXRlIjoiMjAxMi0xMC0yNlQxNToyMjozNFoifSx7InBhY2thZ2VDb2RlIjoiUkNPIiwicGF0aCI6Ii9zeXMvcG9saWNpZXMvYmFzaWMtY29tbXVuaXR5Iiwiam9pbmVkRGF0ZSI6IjIwMTItMTAtMjZUMTU6MjI6MzRaIn1dfX0.MC4CFQCEBPAd8yHjACV2-UBdRHekbJfzSAIVAIGLWLdss0beWSRx2kW4GpkHuJ8O");

        assertThat(userForSignedString.getUser().primaryEmailAddress(), equalTo("test@test.com"));
    }

    @Test
    public void shouldDecodeUserFromCryptoToken() {
        // The expiry parsed here is the instant the token tests place the clock around.
        DateTime expiryDate = ISODateTimeFormat.dateTimeParser().parseDateTime("2013-02-05T17:55:26Z");
        // Pinning Joda's clock one second before expiry keeps the token valid no matter when the
        // test runs. This works only because the client reads the time through DateTimeUtils.
        DateTimeUtils.setCurrentMillisFixed(expiryDate.minusSeconds(1).getMillis());

        // The second argument is the target the caller expects the token to name; here it matches,
        // so a user comes back.
        User userForSignedString = identityApiClient.extractUserDataFromToken("eyJ1c2VyIjp7InByaW1hcnlFbWFpbEFkZHJlc3MiOm51bGwsImlkIjoiMTAwMDAwMDciLCJwdWJsaWNGaWVsZHMiOnsiZGlzcGxheU5hbWUiOiJGcmFuY2lzIFJoeXMtSm9uZXMifSwicHJpdmF0ZUZpZWxkcyI6e30sInN0YXR1c0ZpZWxkcyI6e30sImRhdGVzIjp7fSwidXNlckdyb3VwcyI6W10sInNvY2lhbExpbmtzIjpbXSwiYWREYXRhIjp7fX0sImV4cGlyeVRpbWUiOiIyMDEzLTAyLTA1VDE3OjU1OjI2WiIsImlzc3VlZFRpbWUiOiIyMDEyLTExLTA4VDE3OjQ0OjIwWiIsInRhcmdldENsaWVudCI6ImRpc2N1c3Npb24iLCJpc3N1ZWRDbGllbnQiOiJjbGllbnQxMzUyMjAzMDYyMDQxLTYyMDI4NzUwNyJ9.MCwCFG5M1yjCPa8ylWSMgPFfZi-S9nezAhQj-vSzkQ_dO-pGbgZ05De7H_L6zw", "discussion");

        assertThat(userForSignedString.getId(), equalTo("10000007"));
        assertThat(userForSignedString.getPublicFields().getDisplayName(), equalTo("Francis Rhys-Jones"));
    }

    @Test
    public void shouldReturnNullIfTokenExpired() {
        DateTime expiryDate = ISODateTimeFormat.dateTimeParser().parseDateTime("2013-02-05T17:55:26Z");
        // One second past the same expiry; with the token and target unchanged, the null can come
        // only from the expiry check.
        DateTimeUtils.setCurrentMillisFixed(expiryDate.plusSeconds(1).getMillis());

        User userForSignedString = identityApiClient.extractUserDataFromToken("eyJ1c2VyIjp7InByaW1hcnlFbWFpbEFkZHJlc3MiOm51bGwsImlkIjoiMTAwMDAwMDciLCJwdWJsaWNGaWVsZHMiOnsiZGlzcGxheU5hbWUiOiJGcmFuY2lzIFJoeXMtSm9uZXMifSwicHJpdmF0ZUZpZWxkcyI6e30sInN0YXR1c0ZpZWxkcyI6e30sImRhdGVzIjp7fSwidXNlckdyb3VwcyI6W10sInNvY2lhbExpbmtzIjpbXSwiYWREYXRhIjp7fX0sImV4cGlyeVRpbWUiOiIyMDEzLTAyLTA1VDE3OjU1OjI2WiIsImlzc3VlZFRpbWUiOiIyMDEyLTExLTA4VDE3OjQ0OjIwWiIsInRhcmdldENsaWVudCI6ImRpc2N1c3Npb24iLCJpc3N1ZWRDbGllbnQiOiJjbGllbnQxMzUyMjAzMDYyMDQxLTYyMDI4NzUwNyJ9.MCwCFG5M1yjCPa8ylWSMgPFfZi-S9nezAhQj-vSzkQ_dO-pGbgZ05De7H_L6zw", "discussion");

        assertThat(userForSignedString, nullValue());
    }

    @Test
    public void shouldReturnNullIfTokenIsTargetedAtAnotherSystem() {
        DateTime expiryDate = ISODateTimeFormat.dateTimeParser().parseDateTime("2013-02-05T17:55:26Z");
        DateTimeUtils.setCurrentMillisFixed(expiryDate.minusSeconds(1).getMillis());

        // The token and clock are the same as in the passing decode test and only the target
        // differs, so the null comes from the target check.
        User userForSignedString = identityApiClient.extractUserDataFromToken("eyJ1c2VyIjp7InByaW1hcnlFbWFpbEFkZHJlc3MiOm51bGwsImlkIjoiMTAwMDAwMDciLCJwdWJsaWNGaWVsZHMiOnsiZGlzcGxheU5hbWUiOiJGcmFuY2lzIFJoeXMtSm9uZXMifSwicHJpdmF0ZUZpZWxkcyI6e30sInN0YXR1c0ZpZWxkcyI6e30sImRhdGVzIjp7fSwidXNlckdyb3VwcyI6W10sInNvY2lhbExpbmtzIjpbXSwiYWREYXRhIjp7fX0sImV4cGlyeVRpbWUiOiIyMDEzLTAyLTA1VDE3OjU1OjI2WiIsImlzc3VlZFRpbWUiOiIyMDEyLTExLTA4VDE3OjQ0OjIwWiIsInRhcmdldENsaWVudCI6ImRpc2N1c3Npb24iLCJpc3N1ZWRDbGllbnQiOiJjbGllbnQxMzUyMjAzMDYyMDQxLTYyMDI4NzUwNyJ9.MCwCFG5M1yjCPa8ylWSMgPFfZi-S9nezAhQj-vSzkQ_dO-pGbgZ05De7H_L6zw", "not-discussion");

        assertThat(userForSignedString, nullValue());
    }

    /**
     * Calls the same path as shouldDecodeUserFromSignedString, with no clock pinned and no target
     * passed.
     */
    @Test
    public void shouldReturnNullIfSignatureWasAltered() {
        // The token's payload verifies with its own signature, so only the altered signature can
        // produce the null.
        assertThat(identityApiClient.getUserForSignedString("eyJ1c2VyIjp7InByaW1hcnlFbWFpbEFkZHJlc3MiOm51bGwsImlkIjoiMTAwMDAwMDciLCJwdWJsaWNGaWVsZHMiOnsiZGlzcGxheU5hbWUiOiJGcmFuY2lzIFJoeXMtSm9uZXMifSwicHJpdmF0ZUZpZWxkcyI6e30sInN0YXR1c0ZpZWxkcyI6e30sImRhdGVzIjp7fSwidXNlckdyb3VwcyI6W10sInNvY2lhbExpbmtzIjpbXSwiYWREYXRhIjp7fX0sImV4cGlyeVRpbWUiOiIyMDEzLTAyLTA1VDE3OjU1OjI2WiIsImlzc3VlZFRpbWUiOiIyMDEyLTExLTA4VDE3OjQ0OjIwWiIsInRhcmdldENsaWVudCI6ImRpc2N1c3Npb24iLCJpc3N1ZWRDbGllbnQiOiJjbGllbnQxMzUyMjAzMDYyMDQxLTYyMDI4NzUwNyJ9.MCwCFG5M1yjDPa8ylWSMgPFfZi-S9nezAhQj-vSzkQ_dO-pGbgZ05De7H_L6zw"), nullValue());
    }

    @After
    public void teardown() {
        // Without this reset, the fixed time would stay in force for every later test in the same
        // JVM, since Joda's clock setting is global.
        DateTimeUtils.setCurrentMillisSystem();
    }
}
