/*
 * Checks create, fetch and delete against a local HTTP server that is started fresh before each
 * test and stopped after it, so users and ids never carry over between tests. setUp creates one
 * user, and each test works from the id the server assigned to it.
 */
package com.gu.identity.client;

import com.gu.identity.client.apibuilders.DeleteQueryBuilder;
import com.gu.identity.client.apibuilders.GetQueryBuilder;
import com.gu.identity.client.apibuilders.UserBuilder;
import com.gu.identity.client.responses.ApiResponse;
import com.gu.identity.client.responses.UserResponse;
import com.gu.identity.http.ApiResponseException;
import com.gu.identity.model.User;
import com.gu.identity.standin.IdentityApiStandIn;
import com.sun.net.httpserver.HttpServer;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the library against the stand-in API on a free local port.
 */
public class IdentityApiClientEndToEndTest {
    private HttpServer server;
    private String apiHost;
    private final HttpClient httpClient = new HttpClient();
    /**
     * JUnit makes a new instance for each test, so the setId call below does not leak into other
     * tests.
     */
    private final User user = new UserBuilder().toUser();
    private UserResponse created;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = IdentityApiStandIn.start(0);
        apiHost = "http://localhost:" + server.getAddress().getPort();
        // A freshly generated DSA key only has to parse in the constructor; createUser never
        // verifies a signature, so any valid key works.
        String publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("DSA").generateKeyPair().getPublic().getEncoded());
        created = new IdentityApiClient(apiHost, httpClient, publicKey).createUser(user, "127.0.0.1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void createdUserCanBeFetchedById() throws Exception {
        UserResponse fetched = fetch(created.getUser().getId());
        assertEquals(ApiResponse.ResponseStatus.ok, fetched.getStatus());
        assertEquals(user.primaryEmailAddress(), fetched.getUser().primaryEmailAddress());
    }

    @Test
    public void deletedUserIsAnUnknownIdThatAnswers404() throws Exception {
        user.setId(created.getUser().getId());
        // The id goes into the path through {userId}, and the user is sent as a JSON body, which
        // DELETE can carry here.
        new DeleteQueryBuilder<UserResponse>(httpClient, apiHost + "/user/{userId}", UserResponse.class, new ArrayList<NameValuePair>(),
                Collections.<String, String>emptyMap()).param("userId", user.getId()).bodyJson(user).execute();
        try {
            // fetch goes through execute, which turns the server's 404 answer into an
            // ApiResponseException.
            fetch(user.getId());
            fail("An unknown id should answer 404");
        } catch (ApiResponseException e) {
            assertEquals(404, e.statusCode());
        }
    }

    private UserResponse fetch(String id) throws Exception {
        return new GetQueryBuilder<UserResponse>(httpClient, apiHost, "/user/{userId}", UserResponse.class,
                Collections.<String, String>emptyMap()).param("userId", id).execute();
    }
}
