// Stand-in for the outside identity model library's PublicFields: only the members called here.
package com.gu.identity.model;

public class PublicFields {
    private String username;
    private String displayName;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
