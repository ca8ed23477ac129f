/*
 * Wraps a single agreement string with a getter and setter. The value is null until set.
 */
package com.lorvovel.community.entity.user;

public class Agreement {

    String agreement;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
