/*
 * Carries one smscaptcha string. The getter returns null until the setter runs.
 */
package com.lorvovel.community.entity.user;

public class Code {
    String smscaptcha;

    public String getSmscaptcha() {
        return smscaptcha;
    }

    public void setSmscaptcha(String smscaptcha) {
        this.smscaptcha = smscaptcha;
    }
}
