// Stand-in for the outside identity model library's PrivateFields: only the members called here.
package com.gu.identity.model;

public class PrivateFields {
    private String registrationIp;

    public void setRegistrationIp(String registrationIp) {
        this.registrationIp = registrationIp;
    }
}
