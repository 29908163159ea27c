/*
 * Builds test User objects with a unique email address, a fixed password, a fixed registration IP
 * and both marketing opt-ins turned on. Chained setters override fields, and toUser returns the
 * same instance they changed.
 */
package com.gu.identity.client.apibuilders;

import com.gu.identity.model.User;

import java.util.concurrent.atomic.AtomicLong;

public class UserBuilder {
    private final User user;
    private final String password;
    private static final String registrationIp = "192.168.15.15";
    private static final AtomicLong builderCount = new AtomicLong();
    /**
     * Milliseconds plus a process-wide counter keep the value unique even for builders created in
     * the same millisecond, for example <millis>-3 for the third builder.
     */
    private final String timestamp = System.currentTimeMillis() + "-" + builderCount.incrementAndGet();
    /**
     * Field initializers run in order before the constructor body, so timestamp is already set
     * here and the constructor can apply this address.
     */
    private final String primaryEmailAddress = "test.user-" + timestamp + "@mail.example";

    public UserBuilder() {
        user = User.apply();
        password = "password";

        setDefaultStatusFields();

        // Uses the setters so the defaults go through the same path that callers use to override
        // them.
        primaryEmailAddress(primaryEmailAddress);
        password("password");
        user.getPrivateFields().setRegistrationIp(registrationIp);
    }

    public User toUser() {
        return user;
    }

    public UserBuilder username(String name) {
        user.getPublicFields().setUsername(name);
        return this;
    }

    public UserBuilder primaryEmailAddress(String email) {
        user.setPrimaryEmailAddress(email);
        return this;
    }

    public UserBuilder password(String password) {
        user.setPassword(password);
        return this;
    }

    public UserBuilder setDefaultStatusFields() {
        user.getStatusFields().setReceive3rdPartyMarketing(true);
        user.getStatusFields().setReceiveGnmMarketing(true);
        return this;
    }
}
