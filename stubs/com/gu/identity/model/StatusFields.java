// Stand-in for the outside identity model library's StatusFields: only the members called here.
package com.gu.identity.model;

public class StatusFields {
    private Boolean receive3rdPartyMarketing;
    private Boolean receiveGnmMarketing;

    public void setReceive3rdPartyMarketing(boolean receive3rdPartyMarketing) {
        this.receive3rdPartyMarketing = receive3rdPartyMarketing;
    }

    public void setReceiveGnmMarketing(boolean receiveGnmMarketing) {
        this.receiveGnmMarketing = receiveGnmMarketing;
    }
}
