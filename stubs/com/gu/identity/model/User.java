// Stand-in for the outside identity model library's User, which can't be had here: only the
// members that this library and its tests call.
package com.gu.identity.model;

public class User {
    private String id;
    private String primaryEmailAddress;
    private String password;
    private PublicFields publicFields = new PublicFields();
    private PrivateFields privateFields = new PrivateFields();
    private StatusFields statusFields = new StatusFields();

    public static User apply() {
        return new User();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String primaryEmailAddress() {
        return primaryEmailAddress;
    }

    public void setPrimaryEmailAddress(String primaryEmailAddress) {
        this.primaryEmailAddress = primaryEmailAddress;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public PublicFields getPublicFields() {
        return publicFields;
    }

    public PrivateFields getPrivateFields() {
        return privateFields;
    }

    public StatusFields getStatusFields() {
        return statusFields;
    }
}
