/*
 * An ApiResponse that also reads the "user" object of the answer into its field.
 */
package com.gu.identity.client.responses;

import com.gu.identity.model.User;

public class UserResponse extends ApiResponse<User> {

    private User user;

    public User getUser() {
        return user;
    }
}
