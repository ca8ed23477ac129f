/*
 * Holds one timestamp kept as a string, not parsed into a number or date.
 */
package com.lorvovel.community.entity.user;

public class TimesTamp {
    String timestamp;
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
