/*
 * Runs the client from the command line. It creates a user with the given email and password,
 * prints the status and the id the API assigned, then fetches that id through the same HttpClient.
 * The five arguments are read by position, so fewer than five throws
 * ArrayIndexOutOfBoundsException.
 */
package com.gu.identity.client.example;

import com.gu.identity.client.IdentityApiClient;
import com.gu.identity.client.apibuilders.GetQueryBuilder;
import com.gu.identity.client.responses.UserResponse;
import com.gu.identity.model.User;

import java.util.Collections;

import org.apache.commons.httpclient.HttpClient;

/**
 * Creates a user through the API, then fetches it back by its new id.
 * Arguments: apiHost publicKey email password ip
 */
public class IdentityApiExample {

    public static void main(String[] args) throws Exception {
        HttpClient httpClient = new HttpClient();
        IdentityApiClient client = new IdentityApiClient(args[0], httpClient, args[1]);

        User user = User.apply();
        user.setPrimaryEmailAddress(args[2]);
        user.setPassword(args[3]);
        UserResponse created = client.createUser(user, args[4]);
        System.out.println("created: " + created.getStatus() + ", id " + created.getUser().getId()
                + ", email " + created.getUser().primaryEmailAddress());

        // The {userId} placeholder is filled from the userId parameter rather than sent in the
        // query string, and a non-2xx answer throws ApiResponseException.
        UserResponse fetched = new GetQueryBuilder<UserResponse>(httpClient, args[0], "/user/{userId}", UserResponse.class,
                Collections.<String, String>emptyMap()).param("userId", created.getUser().getId()).execute();
        System.out.println("fetched: email " + fetched.getUser().primaryEmailAddress());
    }
}
